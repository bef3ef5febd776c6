/*
 * Callback that moves the implementer's display to a given position.
 */
package com.evnovik.opera.interfacer;

public interface LabelSelectInterFacer
{
	/**
	 * 跳转到当前位置
	 */
	public void JumpWhere(int position);
}
