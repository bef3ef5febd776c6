/*
 * Declares how an error message is turned into the text shown.
 */
package com.evnovik.opera.exception;

/**
 * description：异常提示信息接口，声明异常信息
 */
public interface IExceptionDeclare {
    String declareMessage(String errorMessage);
}
