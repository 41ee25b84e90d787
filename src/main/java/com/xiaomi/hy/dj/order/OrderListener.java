package com.xiaomi.hy.dj.order;

import java.util.Map;

/** What a PaymentOrder reports: the created order, the pay data for a pay type, an order's state, failures. */
public interface OrderListener {
    void onSuccess(Map<String, Object> data);

    void onFailure(String errorCode, String errorInfo);

    void onFailure(int code);

    void onError(int code);

    void onCancel();

    void onNetworkFailure();

    void onComplete(String data);

    void onResult(int code, String replyId, String orderId);

    void onPayResult(String payType, String data, String extra);
}
