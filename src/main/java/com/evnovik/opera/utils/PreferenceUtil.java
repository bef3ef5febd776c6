/*
 * Lazily shared singleton over the application's default SharedPreferences, with one getter and
 * setter per key. Setters use commit, which writes synchronously on the calling thread. Defaults
 * apply when a key is absent: guide shown true, version 1, music mode 1, font size 0, push true,
 * non-wifi prompt false, and null for the string keys.
 */
package com.evnovik.opera.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evnovik.opera.HOperaApp;

/**
 * 这个类用来存储一些xml配置文件
 */
public class PreferenceUtil {

	/**
	 * Created eagerly when the class loads, so HOperaApp.getMyApplication must already return the
	 * application at that point.
	 */
	private static final PreferenceUtil instance = new PreferenceUtil();
	
	public static final String KEY_SEARCH_LIST = "search_list";
	public static final String KEY_SP_IMG= "sp_img";

	public static final String KEY_SP_MUSIC_MODE= "sp_musci_mode";

	public static final String KEY_SP_FONT_SIZE_BIG = "sp_font_size_big";

	public static final String KEY_SHOW_GUIDE = "show_guide";
	/**
	 * Read and written by getIntShowGuide and setIntShowGuide, despite their name, with a default
	 * of 1.
	 */
	public static final String KEY_SP_VERSION = "sp_version_code";
	public static final String LOCAL_HOST_URL = "local_host_url";
	public static final String KEY_SP_PUSH = "sp_push";
	private final SharedPreferences sp;
	public static final String KEY_SP_PROMPT_NOTWIFI_PLAY = "sp_notwifi_play";

	private PreferenceUtil() {
		sp = PreferenceManager.getDefaultSharedPreferences(HOperaApp
				.getMyApplication());
	}

	public static PreferenceUtil getPreferenceUtil() {
		return instance;
	}
	
	public String  getLocalHostUrl() {
		return sp.getString(LOCAL_HOST_URL, null);
	}
	
	public void setLocalHostUrl(String url) {
		// A null url stores a null string, which getLocalHostUrl then returns.
		sp.edit().putString(LOCAL_HOST_URL, url).commit();
	}

	public boolean isShowGuide() {
		return sp.getBoolean(KEY_SHOW_GUIDE, true);
	}

	public void setShowGuide(boolean show) {
		sp.edit().putBoolean(KEY_SHOW_GUIDE, show).commit();
	}

	public Integer getIntShowGuide() {
		return sp.getInt(KEY_SP_VERSION, 1);
	}

	public void setIntShowGuide(Integer show) {
		sp.edit().putInt(KEY_SP_VERSION, show).commit();
	}

	public String getSearchList() {
		return sp.getString(KEY_SEARCH_LIST, null);
	}

	public void setSearchList(String show) {
		sp.edit().putString(KEY_SEARCH_LIST, show).commit();
	}

	public String getSPImg() {
		return sp.getString(KEY_SP_IMG, null);
	}

	public void setSPImg(String show) {
		sp.edit().putString(KEY_SP_IMG, show).commit();
	}
	/**
	 * 设置音乐播放方式
	 * @param mode
	 */
	public void setMusicMode(int mode) {
		sp.edit().putInt(KEY_SP_MUSIC_MODE, mode).commit();
	}

	/**
	 * 获取音乐播放方式，默认为1
	 */
	public int getMusicMode() {
		return sp.getInt(KEY_SP_MUSIC_MODE, 1);
	}
	/**
	 * 获取字体大小设置，默认为0
	 */
	public int getFontSizeIsBig(){
		return sp.getInt(KEY_SP_FONT_SIZE_BIG,0);
	}
	/**
	 * 设置字体大小
	 */
	public void setFontSizeBig(int isBig){
		sp.edit().putInt(KEY_SP_FONT_SIZE_BIG, isBig).commit();

	}

	/**
	 * 获取是否开启推送，默认开启
	 */
	public boolean getPushOpen(){
		return sp.getBoolean(KEY_SP_PUSH, true);
	}

	/**
	 * 设置是否开启推送
	 * @param isOpen
	 */
	public void setPushOpen(boolean isOpen){
		sp.edit().putBoolean(KEY_SP_PUSH, isOpen).commit();
	}

	/**
	 * 是否提示过非wifi网络播放
	 */
	public boolean getHasPromptNotWifiPlay() {
		return sp.getBoolean(KEY_SP_PROMPT_NOTWIFI_PLAY, false);
	}

	/**
	 * 设置提示过非wifi网络播放
	 *
	 * @param hasPrompt
	 */
	public void setHasPromptNotWifiPlay(boolean hasPrompt) {
		sp.edit().putBoolean(KEY_SP_PROMPT_NOTWIFI_PLAY, hasPrompt).commit();
	}

}
