/*
 * Carries one connectivity flag over the app's EventBus; NetWorkReceiver posts true when no usable
 * network exists and false when one does.
 */
package com.evnovik.opera.server;

public class NetWorkEvent {
	private boolean isNetWork;

	public NetWorkEvent(boolean isNetWork) {
		this.isNetWork = isNetWork;
	}

	public boolean isNetWork() {
		return isNetWork;
	}

	public void setNetWork(boolean isNetWork) {
		this.isNetWork = isNetWork;
	}

}
