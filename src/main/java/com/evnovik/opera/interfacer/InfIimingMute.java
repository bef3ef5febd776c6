/*
 * Receives countdown ticks, either as text or as remaining time, length and position.
 */
package com.evnovik.opera.interfacer;

public interface InfIimingMute
{
	void myOnTick(String s);

	void myOnTick(long millisUntilFinished, long videoLength,
			long lastPlayPostion);
}
