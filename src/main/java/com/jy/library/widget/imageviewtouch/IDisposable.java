package com.jy.library.widget.imageviewtouch;

/**
 * Gives implementers one dispose call for releasing what they hold.
 */
public interface IDisposable
{
	void dispose();
}
