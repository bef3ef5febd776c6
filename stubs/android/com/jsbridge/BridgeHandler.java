/* Stand-in for JsBridge's BridgeHandler (lzyzsd JsBridge, repackaged as com.jsbridge): handles one message from the
 * page and answers it through the callback. */
package com.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
