/*
 * Parses an Alipay result string into its resultStatus and result parts. The constructor splits
 * the raw text into key parts, and getValue cuts out the text between "key={" and the last "}".
 * Any other key, such as memo, is dropped. Both fields stay null when the input is empty or a key
 * is absent.
 */
package com.evnovik.opera.bean;

import android.text.TextUtils;

/**
 * 支付宝支付结果，如 resultStatus={9000};memo={};result={...}
 */
public class PayResult {
    private String resultStatus;//9000 成功，8000 等待确认，其它失败
    private String result;

    /**
     * An empty or null rawResult returns at once, leaving both getters returning null.
     */
    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // result 里可能有 ";"，只在下一个 key={ 前分开
        String[] params = rawResult.split(";(?=(resultStatus|memo|result)=\\{)");
        // Only parts that start with "resultStatus={" or "result={" are kept. For
        // "resultStatus={9000};memo={};result={a;b}", the split gives three parts and the memo
        // part is skipped.
        for (String param : params) {
            if (param.startsWith("resultStatus={")) {
                resultStatus = getValue(param, "resultStatus");
            } else if (param.startsWith("result={")) {
                result = getValue(param, "result");
            }
        }
    }

    /**
     * Takes the text after "key={" up to the last "}" in the part. For "resultStatus={9000}" the
     * prefix has 14 chars and the last "}" is at index 18, so this returns "9000".
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
