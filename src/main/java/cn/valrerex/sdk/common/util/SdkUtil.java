/*
 * Makes request trace IDs: a random UUID with its four hyphens removed, leaving 32 hex characters.
 */
package cn.valrerex.sdk.common.util;

import java.util.UUID;

public class SdkUtil {

    /**
     * 生成请求跟踪ID
     */
    public static String generateTraceID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
