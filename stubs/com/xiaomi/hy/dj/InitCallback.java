// Stands in for the pay SDK's (HyDJ) init listener, which is not in this tree.
package com.xiaomi.hy.dj;

public interface InitCallback {
    void onInitCompleted();

    void onInitFail(String msg);
}
