// Stands in for the pay SDK's purchase of an order already made on the pay server (see Purchase).
package com.xiaomi.hy.dj.purchase;

public class OrderPurchase extends Purchase {
    private String feeValue;
    private String displayName;
    private String miOrderId;

    public String getFeeValue() {
        return feeValue;
    }

    public void setFeeValue(String feeValue) {
        this.feeValue = feeValue;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMiOrderId() {
        return miOrderId;
    }

    public void setMiOrderId(String miOrderId) {
        this.miOrderId = miOrderId;
    }
}
