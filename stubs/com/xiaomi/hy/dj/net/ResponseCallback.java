// Stands in for the pay SDK's HTTP answer callback, which is not in this tree.
package com.xiaomi.hy.dj.net;

public abstract class ResponseCallback {
    public abstract void onSuccess(String response);

    public abstract void onError(String message);
}
