/*
 * Parses the key={value} pairs of a payment result string into resultStatus, memo and result. The
 * string is split on ';' and each part is matched by its leading key. toString rebuilds the same
 * format.
 */
package cn.valrerex.sdk.pay.bean;

import android.text.TextUtils;

/**
 * 支付宝返回串：resultStatus={9000};memo={...};result={...}
 */
public class AliPayResult {

    private String resultStatus;
    private String memo;
    private String result;

    public AliPayResult(String rawResult) {
        // Null or empty input leaves all three fields null, and toString then prints "null" inside
        // each pair of braces.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String item : rawResult.split(";")) {
            // resultStatus must be tested before result because "resultStatus" also starts with
            // "result"; swapping the branches would store it in result.
            if (item.startsWith("resultStatus")) {
                resultStatus = getValue(item, "resultStatus");
            } else if (item.startsWith("memo")) {
                memo = getValue(item, "memo");
            } else if (item.startsWith("result")) {
                result = getValue(item, "result");
            }
        }
    }

    /**
     * Returns the text between "key={" and the last '}'. For example, "memo={ok}" gives "ok". It
     * gives "" when the prefix is missing or no closing brace follows it.
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        int end = content.lastIndexOf("}");
        return content.startsWith(prefix) && end >= prefix.length() ? content.substring(prefix.length(), end) : "";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
