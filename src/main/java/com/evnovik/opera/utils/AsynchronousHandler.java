/*
 * Hands out two lazily created, shared Handlers: one bound to the Looper of whichever thread first
 * asks for the main handler, and one on a single background HandlerThread whose queue runs all
 * posted work in order.
 */
package com.evnovik.opera.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class AsynchronousHandler {
	private static Handler mainThreadHandler = null;
	private static Handler userThreadHandler = null;
	private static Looper userLooper=null;
	private static HandlerThread handlerThread = null;

	/**
	 * 主线程
	 * @return: Handler
	 */
	public static final Handler handlerMainThread(){
		// new Handler() uses the calling thread's Looper, so the first call must come from the
		// main thread.
		if(mainThreadHandler==null){
			mainThreadHandler = new Handler();
		}
		return  mainThreadHandler;
	}
	/**
	 * 自建线程
	 * @return: Handler
	 */
	public static final Handler handlerUserThread(){
		if(userThreadHandler==null){
			handlerThread = new HandlerThread("WtMkGlobalThreadHandler");
			handlerThread.start();
			userLooper = handlerThread.getLooper();
			userThreadHandler = new Handler(userLooper);
		}
		return userThreadHandler;
	}
	@Override
	protected void finalize() {
		try {
			super.finalize();
			userLooper.quit();
		} catch (Throwable e) {
		}
	}

}
