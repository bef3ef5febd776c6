package com.evnovik.opera.pickerview.widgets;

/**
 * 省市区联动选择
 * <p/>
 */

public interface IWheelAreaPicker {
	/**
	 * 获取当前选中的省份
	 */
	public String getProvince();

	/**
	 * 获取当前选中的城市
	 */
	public String getCity();

	/**
	 * 获取当前选中的城市下的区域
	 */
	public String getArea();
	
	/**
	 * 隐藏联动中的区域选择器
	 */
	public void hideArea();
}
