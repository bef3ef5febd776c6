/*
 * Plain holder for four string billing parameters that a Payment carries for a phone-bill charge.
 * Getters and setters copy values in and out with no checks, so any field may be null and operType
 * is not compared with the listed kinds.
 */
package cn.valrerex.sdk.pay.bean.sales;

/**
 * 话费（BOSS）计费参数
 */
public class Charge {

    private String operType; // 计费类型，如 BOSS_MONTH / BOSS_PERIOD

    private String operCode; // 服务代码

    private String cpCode; // CP 编码

    private String productId; // 商品ID

    public String getOperType() {
        return operType;
    }
    public void setOperType(String operType) {
        this.operType = operType;
    }
    public String getOperCode() {
        return operCode;
    }
    public void setOperCode(String operCode) {
        this.operCode = operCode;
    }
    public String getCpCode() {
        return cpCode;
    }
    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }
    public String getProductId() {
        return productId;
    }
    public void setProductId(String productId) {
        this.productId = productId;
    }
}
