/*
 * Keeps an ordered list of items with no duplicates, keyed by the long value of the item's
 * @Id-annotated field. Three structures are kept in step: the list itself, a set of keys already
 * present, and a map from each key to its index in the list. Every add, remove or reset updates
 * all three, so a key's mapped index always points at its item. Items whose class has no @Id field
 * skip the key bookkeeping and go straight into the list. The batch-add methods tell a recycler
 * adapter about inserted rows, shifting positions by one.
 */
package com.evnovik.opera.utils;

import android.text.TextUtils;

import com.evnovik.opera.view.recycler.adapter.CommonRecyclerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReSchedulingList<T> {
	private List<T> mDatas = new ArrayList<>();
	private Set<Long> mkeys = new HashSet<>();
	private Map<Long, Integer> mMaps = new HashMap<>();

	/**
	 * 添加到最前面
	 * @param data
	 */
	public void addItemAtFront(T data){
		if (data == null) return;
		String idName = getIdValue(data);
		if (!TextUtils.isEmpty(idName)) {
			addItemAtFront(data,idName);
		}else {

			mDatas.add(0,data);
		}
	}

	/**
	 * 添加到最前面
	 * @param data
	 * @param idName id属性名称
	 */
	public void addItemAtFront(T data,String idName){
		// Every existing index moves up by one before the new key takes index 0. For example, A→0
		// and B→1 become A→1 and B→2, with C→0. A key already present makes the call do nothing.
		Long key = getKey(data, idName);
		if (!mkeys.contains(key)) {

			for (Map.Entry<Long, Integer> entry : mMaps.entrySet()) {
				entry.setValue(entry.getValue() + 1);
			}
			mMaps.put(key, 0);
			mkeys.add(key);
			mDatas.add(0,data);
		}
	}
	
	/**
	 * 添加数据
	 * @param datas
	 */
	public void addDatas(List<T> datas, CommonRecyclerAdapter<T> adapter) {
		if (datas == null || datas.size() <= 0) {
			return;
		}
		// The @Id field name comes from the first element only, so the batch is assumed to share
		// one class.
		String idName = getIdValue(datas.get(0));
		if (!TextUtils.isEmpty(idName)) {
			addDatas(datas, idName, adapter);
		}else {

			int oldSize = getCount();
			mDatas.addAll(datas);
			if (adapter != null) {
				// 适配器中的数据项从位置1开始
				adapter.notifyItemRangeInserted(oldSize+1,datas.size());
			}
		}
	}
	
	/**
	 * 添加数据
	 * @param datas
	 * @param idName Id命名字段
	 */
	public void addDatas(List<T> datas, String idName, CommonRecyclerAdapter<T> adapter) {
		// Duplicates are skipped both against stored keys and within the batch. Each new key maps
		// to the list size before its item is appended, and the adapter is told only about the
		// items actually added.
		int oldSize = mDatas.size();
		for (T data : datas) {
			Long key = getKey(data, idName);
			if (!mkeys.contains(key)) {

				mMaps.put(key, getCount());
				mkeys.add(key);
				mDatas.add(data);
			}
			
		}
		if (adapter != null) {
			adapter.notifyItemRangeInserted(oldSize+1, mDatas.size()-oldSize);
		}
	}

	/**
	 * 设置最新数据
	 * @param datas
	 */
	public void setDatas(List<T> datas) {
		if (datas == null) {
			return;
		}
		if (datas.size()>0){
			String idName = getIdValue(datas.get(0));
			if (!TextUtils.isEmpty(idName)) {

				setDatas(datas, idName);
				return;
			}
		}

		mDatas.clear();
		// The list becomes the caller's own list object, so later changes through either reference
		// show in both.
		mDatas = datas;
	}

	/**
	 * 根据Id设置最新数据
	 * @param datas
	 * @param idName
	 */
	public void setDatas(List<T> datas, String idName) {
		// All three structures are emptied together so no stale key or index survives the reset.
		mDatas.clear();
		mkeys.clear();
		mMaps.clear();

		for (T data : datas) {
			Long key = getKey(data, idName);
			if (!mkeys.contains(key)) {

				mMaps.put(key, getCount());
				mkeys.add(key);
				mDatas.add(data);
			}
		}
	}

	/**
	 * 根据Key删除数据
	 * @param key
	 */
	public void remove(Long key) {
		if (mkeys.contains(key)) {
			// The index is unboxed to an int, so the list removes by position rather than by
			// object. Higher indexes then drop by one: A→0, B→1, C→2 with B removed gives A→0,
			// C→1.
			int position = mMaps.get(key);
			mDatas.remove(position);
			mMaps.remove(key);
			mkeys.remove(key);
			for (Map.Entry<Long, Integer> entry : mMaps.entrySet()) {
				if (entry.getValue() > position) {
					entry.setValue(entry.getValue() - 1);
				}
			}
		}
	}
	public boolean remove(T data){
		if (data != null) {
			String idName = getIdValue(data);
			if (!TextUtils.isEmpty(idName)) {
				Long key = getKey(data, idName);
				if (mkeys.contains(key)) {
					remove(key);
					return true;
				}
			}
		}
		// This is reached when there is no @Id field or the key is not tracked; the list then
		// removes by equals.
		return mDatas.remove(data);
	}


	/**
	 * 获取长度
	 * 
	 * @return
	 */
	public int getCount() {
		return mDatas.size();
	}

	/**
	 * 获取数据
	 * 
	 * @return
	 */
	public List<T> getDatas() {
		return mDatas;
	}

	public Set<Long> getKeys() {
		return mkeys;
	}

	public Map<Long, Integer> getMaps() {
		return mMaps;
	}

	/**
	 * 获取带有@Id注解的属性名称，没有则返回null
	 * @param data
	 * @return
     */
	public String getIdValue(T data){
		// Only fields declared on the object's own class are searched, not inherited ones. The
		// first annotated field wins.
		Field[] fields = data.getClass().getDeclaredFields();
		for (final Field field : fields) {
			field.setAccessible(true);
			if (field.isAnnotationPresent(Id.class)){
				return field.getName();
			}
		}
		return null;
	}

	/**
	 * 得到主键值
	 * 
	 * @param data
	 * @param idName
	 * @return
	 */
	public Long getKey(T data, String idName) {
		Long result = null;
		try {
			Field field = data.getClass().getDeclaredField(idName);
			field.setAccessible(true);
			// Field.getLong widens int, short, byte and char fields. The result is null when the
			// field is missing or cannot be accessed.
			result = field.getLong(data);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return result;
	}

}
