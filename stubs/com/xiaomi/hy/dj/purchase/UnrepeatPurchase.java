// Stands in for the pay SDK's one-time purchase of a charge code (see Purchase).
package com.xiaomi.hy.dj.purchase;

public class UnrepeatPurchase extends Purchase {
    private String chargeCode;

    public String getChargeCode() {
        return chargeCode;
    }

    public void setChargeCode(String chargeCode) {
        this.chargeCode = chargeCode;
    }
}
