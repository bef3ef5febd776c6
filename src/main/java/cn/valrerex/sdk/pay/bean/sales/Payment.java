/*
 * Describes one way to pay for a GoodsService: its code and name, the Charge parameters for
 * billing, an amount in cents and an auto-renew flag. Only amount has a non-default start value.
 */
package cn.valrerex.sdk.pay.bean.sales;

/**
 * 支付方式及其价格
 */
public class Payment {

    private String code; // 支付方式编码

    private String name; // 支付方式名称

    private Charge charge; // 计费参数

    /**
     * Starting at -1 rather than the int default lets callers tell a free option (0) apart from
     * one that was never given a price.
     */
    private int amount = -1; // 金额（分），-1 表示未定价

    private boolean autoSubscriptionSupport; // 是否支持自动续订

    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public Charge getCharge() {
        return charge;
    }
    public void setCharge(Charge charge) {
        this.charge = charge;
    }
    public int getAmount() {
        return amount;
    }
    public void setAmount(int amount) {
        this.amount = amount;
    }
    public boolean isAutoSubscriptionSupport() {
        return autoSubscriptionSupport;
    }
    public void setAutoSubscriptionSupport(boolean autoSubscriptionSupport) {
        this.autoSubscriptionSupport = autoSubscriptionSupport;
    }
}
