/*
 * Two directions, ascending first, so ASC.ordinal() is 0 and DESC.ordinal() is 1.
 */
package cn.valrerex.sdk.pay.constants;

/**
 * 订单排序方式
 */
public enum Sort {
    ASC,
    DESC,
}
