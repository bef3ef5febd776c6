package com.evnovik.opera.pickerview;

/**
 * 是否打印错误日志接口
 * <p/>
 */

public interface IDebug {
    /**
     * 设置是否开启打印日志
     * @param debug boolean
     */
    public void setDebug(boolean debug);
	

}
