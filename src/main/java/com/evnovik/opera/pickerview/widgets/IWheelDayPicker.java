package com.evnovik.opera.pickerview.widgets;

/**
 * 选择年月日时滚轮
 * <p/>
 */

public interface IWheelDayPicker {

	/**
	 * 设置当前显示年
	 * 
	 * @param year
	 *            int
	 */
	public void setYear(int year);

	/**
	 * 获取当前显示的年
	 * 
	 * @return int
	 */
	public int getYear();

	/**
	 * 设置当前显示的月
	 * 
	 * @param month
	 *            int
	 */
	public void setMonth(int month);

	/**
	 * 获取当前显示的月
	 * 
	 * @return int
	 */
	public int getMonth();

	/**
	 * 获取当前时间
	 * 
	 * @return int
	 */
	public int getCurrentDay();

	/**
	 * 获取当前选中的日
	 * 
	 * @return int
	 */
	public int getSelectedDay();

	/**
	 * 设置当前选中的日
	 * @param day int
	 */
	public void setSelectedDay(int day);
	
	/**
	 * 设置显示的年月
	 * 
	 * @param year
	 *            int
	 * @param month
	 *            int
	 */
	public void setYearAndMonth(int year, int month);
	
}
