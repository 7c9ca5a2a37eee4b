/*
 * Cubic easing curves in which end is the change added to start, not a target. For example, easeIn
 * returns start plus end times the cube of time over duration.
 */
package com.jy.library.widget.imageviewtouch;

public class Cubic implements Easing
{
	@Override
	public double easeIn(double time, double start, double end, double duration)
	{
		return end * (time /= duration) * time * time + start;
	}

	@Override
	public double easeOut(double time, double start, double end, double duration)
	{
		return end * ((time = time / duration - 1) * time * time + 1) + start;
	}

	@Override
	public double easeInOut(double time, double start, double end, double duration)
	{
		// Time is rescaled so the midpoint becomes 1. At that point both halves give start plus
		// end over 2.
		if ((time /= duration / 2) < 1)
		{
			return end / 2 * time * time * time + start;
		}

		return end / 2 * ((time -= 2) * time * time + 2) + start;
	}
}
