/*
 * Callback contract for account binding: the caller subclasses it and receives a result code and a
 * message.
 */
package cn.valrerex.sdk.account.handler;

public abstract class BindHandler {

    public abstract void onResult(String resultCode, String resultMsg);

}
