/*
 * Keeps an ordered, most-recent-first list of strings that is persisted as JSON in an app-private
 * file named at construction. intList loads the file on the background user thread, trims it to
 * the cache size, drops entries whose path no longer exists, then posts initFinished to the UI
 * handler. add, delete and changeItemToHeader change the list in memory on the caller's thread.
 * save writes the whole object back on the background thread. Callers should wait for initFinished
 * before reading, because wListData is replaced during loading.
 */
package com.evnovik.opera.database;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Persisted list with a size cap; it is loaded by intList and written by save.
 */
class ListDataFile {

	private String wFileName = null;
	private ListData wListData = null;
	private ListDataFileCallback wListDataCallback = null;

	ListDataFile(String fileName) {
		wFileName = fileName;
	}

	public void registerCallback(ListDataFileCallback callback) {
		wListDataCallback = callback;
	}

	public void deregisterCallback() {
		wListDataCallback = null;
	}

	public void intList(final int cacheSize) {

		AsynchronousHandler.handlerUserThread().post(new Runnable() {
			public void run() {

				int i = 0;
				try {
					FileInputStream mInputStream = HOperaApp.getMyApplication().openFileInput(wFileName);
					// Reads the whole file in one call, using available() as its length.
					byte[] bytes = new byte[mInputStream.available()];
					mInputStream.read(bytes);
					mInputStream.close();

					wListData = JSON.parseObject(bytes, ListData.class);
				} catch (Exception e) {
					// A missing file on first run, a read error or unparsable JSON all start from
					// an empty list.
					wListData = new ListData();
				}

				if (wListData.getStringList() == null) {
					wListData.setStringList(new ArrayList<String>());
				}

				wListData.setCacheSize(cacheSize);

				// Repeatedly removes the element at index cacheSize. For example, 12 items with a
				// cache size of 10 lose index 10 twice, which keeps the first 10.
				if (wListData.getStringList() != null && wListData.getStringList().size() > cacheSize) {
					while (wListData.getStringList().size() > cacheSize) {
						wListData.getStringList().remove(cacheSize);
					}
				}

				i = 0;
				int size = wListData.getStringList().size();
				// After a removal, i and size are both decremented so that the element shifted
				// into slot i is checked next; nothing is skipped.
				for (; i < size; i++) {
					String filename = wListData.getStringList().get(i);
					filename = filename.replace("file://", "");

					if (Utils.isExist(filename)) {
						continue;
					}

					wListData.getStringList().remove(i);
					i--;
					size--;
					continue;
				}

				notifyInitFInished();
				return;
			}

		});
	}

	public void add(String item) {
		if (wListData == null) {
			wListData = new ListData();
			wListData.setStringList(new ArrayList<String>());
		}

		// Moves an existing item to the front instead of adding a duplicate.
		if (wListData.getStringList().contains(item)) {
			wListData.getStringList().remove(item);
			wListData.getStringList().add(0, item);
		} else {
			wListData.getStringList().add(0, item);
		}

		// Adding grows the list by at most one, so a single removal at the cap index restores the
		// limit that intList stored.
		if (wListData.getStringList().size() > wListData.getCacheSize()) {
			wListData.getStringList().remove(wListData.getCacheSize());
		}
	}

	public void delete(String item) {
		if (wListData == null) {
			return;
		}

		wListData.getStringList().remove(item);
	}

	public void changeItemToHeader(int index) {
		// An index past the end leaves the list unchanged.
		if (wListData == null || index >= wListData.getStringList().size()) {
			return;
		}

		String s = wListData.getStringList().remove(index);
		wListData.getStringList().add(0, s);
	}

	public ArrayList<String> listData() {
		if (wListData == null) {
			// Returns null until intList or add has created the data.
			return null;
		}
		return (ArrayList<String>) wListData.getStringList();
	}

	public void save() {
		if (wListData == null) {
			return;
		}

		AsynchronousHandler.handlerUserThread().post(new Runnable() {
			public void run() {
				try {
					// Deletes any old file first, so the write below replaces the file rather than
					// adding to it.
					File storedCount = new File(HOperaApp.getMyApplication().getFilesDir(), wFileName);
					if (storedCount.exists()) {
						storedCount.delete();
					}
					FileOutputStream mOutputStream = HOperaApp.getMyApplication().openFileOutput(wFileName,
							Context.MODE_PRIVATE);
					mOutputStream.write(JSON.toJSONString(wListData).getBytes());
					mOutputStream.flush();
					mOutputStream.close();
				} catch (Exception e) {

				}
			}

		});
	}

	private void notifyInitFInished() {
		// The callback is read when the posted task runs, so deregistering before then suppresses
		// the notification.
		UIUtils.getHandler().post(new Runnable() {

			@Override
			public void run() {
				if (wListDataCallback != null) {
					wListDataCallback.initFinished();
				}
			}
		});
	}

	public interface ListDataFileCallback {
		void initFinished();
	}
}
