/*
 * Checked exception whose code string doubles as its message; LazyLoadFragment.requestNet, for
 * one, returns getCode() in place of response text.
 */
package com.evnovik.opera.exception;

/**
 * 任务异常：网络请求、数据解析失败时抛出，code 为 {@link TaskError} 的名称
 */
public class TaskException extends Exception {

    public enum TaskError {
        // 没有网络且没有缓存
        noneNetwork,
        // 返回的数据无法解析
        resultIllegal
    }

    private String code;

    public TaskException(String code) {
        super(code);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
