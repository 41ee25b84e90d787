// Stands in for the pay SDK's purchase of a fee with a display name (see Purchase).
package com.xiaomi.hy.dj.purchase;

public class FeePurchase extends Purchase {
    private String feeValue;
    private String displayName;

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
}
