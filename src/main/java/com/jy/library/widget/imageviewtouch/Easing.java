/*
 * Curves mapping elapsed time within a duration to an interpolated value.
 */
package com.jy.library.widget.imageviewtouch;

public interface Easing
{
	double easeIn(double time, double start, double end, double duration);
	double easeOut(double time, double start, double end, double duration);
	double easeInOut(double time, double start, double end, double duration);
}
