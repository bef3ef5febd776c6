/*
 * Describes the service inside a GoodsService: a name and two booleans that are false until set.
 * This autoSubscriptionSupport is separate from the same-named flag on each Payment, and nothing
 * here keeps the two in step.
 */
package cn.valrerex.sdk.pay.bean.sales;

public class ServiceInfo {

    private String name; // 服务名称

    private boolean supportProlongAuth; // 是否支持延长鉴权

    private boolean autoSubscriptionSupport; // 是否支持自动续订

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public boolean isSupportProlongAuth() {
        return supportProlongAuth;
    }
    public void setSupportProlongAuth(boolean supportProlongAuth) {
        this.supportProlongAuth = supportProlongAuth;
    }
    public boolean isAutoSubscriptionSupport() {
        return autoSubscriptionSupport;
    }
    public void setAutoSubscriptionSupport(boolean autoSubscriptionSupport) {
        this.autoSubscriptionSupport = autoSubscriptionSupport;
    }
}
