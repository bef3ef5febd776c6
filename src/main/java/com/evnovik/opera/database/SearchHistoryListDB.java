/*
 * Keeps recent search strings, newest first and at most 40, stored as one preference string joined
 * by "#-#". The list is loaded from preferences at construction. addItem updates the list in
 * memory and saves it on the background user thread, and clearAll empties both the field and the
 * stored string.
 */
package com.evnovik.opera.database;

import android.text.TextUtils;

import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryListDB {

	/**
	 * Separator placed between entries in the stored preference string.
	 */
	private static final String sp = "#-#";

	private ArrayList<String> searchList;

	private final int MAXSIZE = 40;

	public SearchHistoryListDB() {
		initList();
	}

	private void initList() {
		searchList = toList(PreferenceUtil.getPreferenceUtil().getSearchList());
	}

	/**
	 * 供外界调用，来获取搜索历史列表
	 */
	public ArrayList<String> getSearchList() {
		return searchList;
	}

	/**
	 * 供外界使用保存集合到内存中
	 * 
	 * @param sList
	 */
	public void setSearchList(ArrayList<String> sList) {
		this.searchList = sList;
	}

	private ArrayList<String> toList(String str) {
		// An empty or missing preference gives an empty list.
		if (TextUtils.isEmpty(str)) {
			return new ArrayList<String>();
		}
		ArrayList<String> list = new ArrayList<String>();
		String[] ss = str.split(sp);
		for (String s : ss) {
			list.add(s);
		}
		return list;
	}

	public void storeList(List<String> list) {
		if (list != null) {
			StringBuffer sb = new StringBuffer();
			int s = list.size();
			for (int i = 0; i < s; i++) {
				String value = list.get(i);
				sb.append(value);
				// No separator follows the last entry, so ["a", "b"] is stored as "a#-#b".
				if (i < s - 1) {
					sb.append(sp);
				}
			}

			PreferenceUtil.getPreferenceUtil().setSearchList(sb.toString());
		}
	}

	public void addItem(String searchStr) {
		if (!TextUtils.isEmpty(searchStr)) {

			if (searchList == null) {
				searchList = new ArrayList<String>();
			}
			// A repeated search moves to the front instead of being stored twice.
			if (searchList.contains(searchStr)) {
				searchList.remove(searchStr);
				searchList.add(0, searchStr);
			} else {
				searchList.add(0, searchStr);
			}
			// 超出设定长度则截取前面的数据（仅仅保存前面40条）
			if (searchList.size() > MAXSIZE) {
				// Each call adds at most one item, so a list of 41 loses index 40 and returns to
				// 40.
				searchList.remove(MAXSIZE);
			}
		}

		// 开一个线程保存数据
		AsynchronousHandler.handlerUserThread().post(new Runnable() {

			@Override
			public void run() {
				// Runs even when searchStr is empty, and saves whatever list is current at that
				// time.
				storeList(searchList);
			}
		});
	}

	/**
	 * @Description :清空搜索记录
	 */
	public void clearAll() {
		// getSearchList returns null after this until addItem creates a new list.
		searchList = null;
		PreferenceUtil.getPreferenceUtil().setSearchList("");
	}

}
