/*
 * Carries no data; posting an instance is itself the signal.
 */
package com.evnovik.opera.eventbus.bean;

/**
 * 建唱单时刷新我的唱单界面
 */
public class SongSheetChangeEventBus {
  public SongSheetChangeEventBus() {

  }
}
