// Stands in for the pay SDK's purchase of a fee under a charge code (see Purchase).
package com.xiaomi.hy.dj.purchase;

public class FeeCodePurchase extends Purchase {
    private String feeValue;
    private String chargeCode;

    public String getFeeValue() {
        return feeValue;
    }

    public void setFeeValue(String feeValue) {
        this.feeValue = feeValue;
    }

    public String getChargeCode() {
        return chargeCode;
    }

    public void setChargeCode(String chargeCode) {
        this.chargeCode = chargeCode;
    }
}
