// Stands in for the pay SDK's purchase types (com.xiaomi.hy.dj.purchase), which are not in this tree:
// what the game asks to buy. This is their common base: the game's own order id and user info.
package com.xiaomi.hy.dj.purchase;

import java.io.Serializable;

public abstract class Purchase implements Serializable {
    private String cpOrderId;
    private String cpUserInfo;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpUserInfo() {
        return cpUserInfo;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }
}
