/*
 * Init callback that gets a result code, a message and the core SDK, and also serves as the
 * encrypt handler.
 */
package cn.valrerex.sdk.core.handler;

import cn.valrerex.sdk.common.handler.EncryptHandler;
import cn.valrerex.sdk.core.ValreRexCoreSdk;

public abstract class ValreRexCoreHandler implements EncryptHandler {

  public abstract void initCallback(String resultCode, String resultMsg,
      ValreRexCoreSdk core);

}
