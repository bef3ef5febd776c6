/*
 * Defines the payment-channel code strings and two checks on them. is_InVALID_PAY_CODES accepts a
 * code that is listed in VALID_PAY_CODES or has the SUNNY_…_MOBILE_BOSS form. is_SUNNY_MOBILE_BOSS
 * tests only that form. ValreRexPayServiceHelper.validatePayInfo calls both checks.
 */
package cn.valrerex.sdk.pay.constants;

import java.util.Arrays;
import java.util.List;

/**
 * summary: 支付通道编码
 */
public class PaymentCode {
    /**
     * 支付宝
     */
    public static final String ALIPAY = "ALI_PAY";
    /**
     * 移动Boss
     */
    public static final String MOBILE_BOSS = "MOBILE_BOSS";

    /**
     * 微信
     */
    public static final String WEIXIN = "WEIXIN_PAY";

    private static final String SUNNY_MOBILE_BOSS = "SUNNY_MOBILE_BOSS";

    /**
     * 支持的支付方式
     */
    public static final List<String> VALID_PAY_CODES = Arrays.asList(ALIPAY, MOBILE_BOSS, SUNNY_MOBILE_BOSS);

    /**
     * 校验 paymentCode 是否是目前支持的支付方式
     */
    public static boolean is_InVALID_PAY_CODES(String paymentCode)
    {
        // The list holds three codes: ALI_PAY, MOBILE_BOSS and SUNNY_MOBILE_BOSS. WEIXIN_PAY is
        // not among them, and it also fails the pattern test below, so it is rejected.
        if (VALID_PAY_CODES.contains(paymentCode))
        {
            return true;
        }
        else
        {
            // A null code is not in the list and throws NullPointerException here, so callers rule
            // out empty codes first. Example: SUNNY_PRD_1_MOBILE_BOSS passes both the prefix and
            // the suffix test.
            if (paymentCode.startsWith("SUNNY_") && paymentCode.endsWith("_MOBILE_BOSS"))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 校验此paymentCode 是否是本服务支持的 MobileBoss 类型，形如 SUNNY_PRD_1_MOBILE_BOSS
     */
    public static boolean is_SUNNY_MOBILE_BOSS(String paymentCode)
    {
        boolean ret = false;
        // The same prefix and suffix test without the list lookup, so plain MOBILE_BOSS returns
        // false here.
        if (paymentCode.startsWith("SUNNY_") && paymentCode.endsWith("_MOBILE_BOSS"))
        {
            ret = true;
        }
        return ret;
    }
}
