// Stands in for the pay SDK's repeatable purchase of a charge code and amount (see Purchase).
package com.xiaomi.hy.dj.purchase;

public class RepeatPurchase extends Purchase {
    private String chargeCode;
    private String amout;

    public String getChargeCode() {
        return chargeCode;
    }

    public void setChargeCode(String chargeCode) {
        this.chargeCode = chargeCode;
    }

    public String getAmout() {
        return amout;
    }

    public void setAmout(String amout) {
        this.amout = amout;
    }
}
