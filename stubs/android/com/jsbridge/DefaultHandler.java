/* Stand-in for JsBridge's DefaultHandler (com.jsbridge): handles messages that name no handler; as in JsBridge it
 * answers with its acknowledgement text. */
package com.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}
