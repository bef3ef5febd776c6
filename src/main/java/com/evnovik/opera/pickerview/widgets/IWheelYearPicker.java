package com.evnovik.opera.pickerview.widgets;

/**
 * 年选择接口
 * <p/>
 */

public interface IWheelYearPicker {
	/**
	 * 获取选中年
	 * 
	 * @return int
	 */
	public int getSelectedYear();

	/**
	 * 获取滚轮可滚动选择的的最小年
	 * 
	 * @return int
	 */
	public int getYearStart();

	/**
	 * 获取滚轮可滚动选择的的最大年
	 * 
	 * @return int
	 */
	public int getYearEnd();

	/**
	 * 获取当前时间是几年
	 */
	public int getCurrentYear();

	/**
	 * 设置当前选中年
	 * 
	 * @param year
	 */
	public void setSelectedYear(int year);
	
	/**
	 * 设置滚轮最小选择年
	 * @param yearStart
	 */
	public void setYearStart(int yearStart);
	
	/**
	 * 设置滚轮最大年选择年
	 * @param yearEnd int
	 */
	public void setYearEnd(int yearEnd);
	
	/**
	 * 设置滚轮选择年区间<br />
	 * 调用方法后，滚轮年选择区域将重置
	 * @param start int
	 * @param end int
	 */
	public void setYearFrame(int start, int end);
}
