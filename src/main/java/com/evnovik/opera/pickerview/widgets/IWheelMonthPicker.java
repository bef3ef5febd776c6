package com.evnovik.opera.pickerview.widgets;

/**
 * 年月+选择
 * <p/>
 */

public interface IWheelMonthPicker {
	/**
	 * 获取当前时间
	 * 
	 * @return int
	 */
	public int getCurrentMonth();

	/**
	 * 设置当前选中的月
	 */
	public void setSelectedMonth(int month);

	/**
	 * 获取当前选中月
	 * 
	 * @return int
	 */
	public int getSelectedMonth();
}
