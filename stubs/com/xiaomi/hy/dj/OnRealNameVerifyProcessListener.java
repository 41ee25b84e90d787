// Stands in for the pay SDK's real-name verification listener, which is not in this tree.
package com.xiaomi.hy.dj;

public interface OnRealNameVerifyProcessListener {
    void onSuccess();

    void onFailure(String msg);
}
