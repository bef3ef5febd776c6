package com.evnovik.opera.interfacer;

/**
 * 关闭自己 程序关闭的时候 调用此接口
 */

public interface CloseMe
{

	/**
	 * Release whatever this object holds; the program calls this while shutting down.
	 */
	public void closeMe();
}
