package com.evnovik.opera.interfacer;

/**
 * 手机登陆回调接口
 * 
 */

public interface MobileLoginCallBack
{
	/**
	 * 登陆成功
	 * 
	 * @param usertype
	 *            用户类型
	 */
	public void loginSuccess(int usertype);
}
