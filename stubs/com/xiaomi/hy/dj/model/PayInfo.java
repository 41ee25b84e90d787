// Stands in for the pay SDK's pay request of the payment screen (BaseFragment.payInfo), which is not in this
// tree: the player's id and the pay type the game asked for, if any.
package com.xiaomi.hy.dj.model;

public class PayInfo {
    private final String uid;
    private final String assignPayment;

    public PayInfo(String uid, String assignPayment) {
        this.uid = uid;
        this.assignPayment = assignPayment;
    }

    public String getUid() {
        return uid;
    }

    public String getAssignPayment() {
        return assignPayment;
    }
}
