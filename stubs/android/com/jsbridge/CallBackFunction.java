/* Stand-in for JsBridge's CallBackFunction (com.jsbridge): the answer to a message, sent back to the page. */
package com.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
