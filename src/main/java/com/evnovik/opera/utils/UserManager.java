/*
 * Stores the logged-in user's profile in the private "user" SharedPreferences file and reads it
 * back one field at a time. A login is recorded by saveLoginUser and erased by clearLoginUser. Any
 * getter may run at any time, returning an empty string or 0 when nothing is saved. Login state is
 * derived from the stored uid rather than kept in memory, so it survives process restarts.
 */
package com.evnovik.opera.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evnovik.opera.bean.UserInfoBean;
import com.evnovik.opera.migu.MiguPayHelper;

/**
 * 用户登录单例管理类，提供登录用户对象数据的缓存功能<br/>
 */
public class UserManager {

	/**
	 * These are the preference key names. Renaming one orphans values already saved under the old
	 * name.
	 */
	private static final String KEY_UID = "userUid";
	private static final String KEY_USERNAME = "userName";
	private static final String KEY_HEADPORTRAIT = "avatar";
	private static final String KEY_ISVIP = "isVip";
	private static final String KEY_VIPINFO = "vipInfo";
	private static final String KEY_NICKNAME = "nickName";
	private static final String KEY_VIPTYPE = "viptype";
	private static final String KEY_ACTIVITY = "activity";
	private static final String KEY_MYID = "myid";
	private static final String KEY_REGIP = "regip";
	private static final String KEY_REGDATE = "regdate";
	private static final String KEY_SEX = "sex";
	private static final String KEY_YEAR = "year";
	private static final String KEY_AREA = "area";

	public static UserManager instance;
	/**
	 * Resolved once when the single instance is built, using the context UIUtils provides.
	 */
	private SharedPreferences sp = UIUtils.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);

	public static UserManager getInstance() {
		if (instance == null) {
			// Created lazily on first call and reused afterwards.
			instance = new UserManager();
		}
		return instance;
	}

	/**
	 * 保存用户登录信息到缓存中
	 * @param data 用户信息
     */
	public void saveLoginUser(UserInfoBean.UserInfo data) {
		String userName = data.getUsername();
		int uid = data.getUid();
		int isVip = data.getIsvip();
		String vipInfo = data.getVipinfo();
		String nickname = data.getNickname();
		String viptype = data.getViptype();
		String avatar = data.getAvatar();
		int activity = data.getActivity();
		String myid= data.getMyid();
		String regip= data.getRegip();
		String regdata = data.getRegdate();
		String sex = data.getSex();
		String year = data.getYear();
		String area = data.getArea();
		// Each value is written in its own editor with commit, so every put is a separate
		// synchronous write.
		sp.edit().putString(KEY_USERNAME, userName).commit();
		sp.edit().putInt(KEY_UID, uid).commit();
		sp.edit().putInt(KEY_ISVIP, isVip).commit();
		sp.edit().putString(KEY_VIPINFO, vipInfo).commit();
		sp.edit().putString(KEY_NICKNAME, nickname).commit();
		sp.edit().putString(KEY_VIPTYPE, viptype).commit();
		sp.edit().putString(KEY_HEADPORTRAIT, avatar).commit();
		sp.edit().putInt(KEY_ACTIVITY, activity).commit();
		sp.edit().putString(KEY_MYID, myid).commit();
		sp.edit().putString(KEY_REGIP, regip).commit();
		sp.edit().putString(KEY_REGDATE, regdata).commit();
		sp.edit().putString(KEY_SEX, sex).commit();
		sp.edit().putString(KEY_YEAR, year).commit();
		sp.edit().putString(KEY_AREA, area).commit();
		// The check runs after the writes above, so isVIP reads the flag just saved. When that
		// flag is 1 but MiguPayHelper does not report a Migu VIP, its callback is invoked with
		// false.
		if (isVIP() && !MiguPayHelper.getSingleton().isMiguVip())MiguPayHelper.getSingleton().cancleSuccessCallback(false);
	}

	/**
	 * 判断用户是否已经登录
	 * @return true 在缓存中保存了uid非0的情况下认定为用户处于登录状态
     */
	public boolean isLogin() {
		// A missing uid reads as 0, so after clearLoginUser this returns false.
		return sp.getInt(KEY_UID, 0) > 0 ? true : false;
	}

	public String getUserName() {
		return sp.getString(KEY_USERNAME, "");
	}

	public String getMyid() {
		return sp.getString(KEY_MYID, "");
	}
	public String getRegip() {
		return sp.getString(KEY_REGIP, "");
	}
	public String getRegDate() {
		return sp.getString(KEY_REGDATE, "");
	}
	public String getSex() {
		return sp.getString(KEY_SEX, "");
	}
	public String getBirthday() {
		return sp.getString(KEY_YEAR, "");
	}
	public String getArea() {
		return sp.getString(KEY_AREA, "");
	}
	public String getUserNickname() {
		return sp.getString(KEY_NICKNAME, "");
	}
	public String getUserHeadPortrait() {
		return sp.getString(KEY_HEADPORTRAIT, "");
	}

	public String getVIPinfo() {
		return sp.getString(KEY_VIPINFO, "");
	}

	/**
	 * 获取VIP用户类型
	 * 
	 * @return 未保存时返回1
	 */
	public int getVIPtype() {
		String str = sp.getString(KEY_VIPTYPE, "");
		str = (str == null || str.equals("")) ? "1" : str;
		// A stored value that is not numeric makes parseInt throw NumberFormatException.
		return Integer.parseInt(str);
	}

	public boolean isVIP() {
		// Only exactly 1 counts, so any other stored value such as 2 reads as not VIP.
		return sp.getInt(KEY_ISVIP, 0) == 1;
	}

	public boolean isActivity() {
		return sp.getInt(KEY_ACTIVITY, 0) == 1;
	}

	public void setIsVIP() {
		// Sets only the flag; the other VIP fields keep whatever was last saved.
		sp.edit().putInt(KEY_ISVIP, 1).commit();
	}

	public int getUserUid() {
		return sp.getInt(KEY_UID, 0);
	}

	public void setUserUid(int value) {
		sp.edit().putInt(KEY_UID, value).commit();
	}

	/**
	 * 清除所有登录信息
	 */
	public void clearLoginUser() {
		// Clears every key in the "user" file, not only the ones written by saveLoginUser.
		sp.edit().clear().commit();
	}

	/**
	 * 获取当前应用程序的版本号(versionCode)，获取失败时返回1
	 */
	public int getVersion(Context context) {
		try {
			PackageInfo manager = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			// This is the versionCode of the app's own package; the method falls back to 1 only
			// when the package name cannot be found.
			return  manager.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 1;
		}
	}

}
