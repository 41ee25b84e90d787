// Stands in for the pay SDK's base of its payment screens, which is not in this tree: holds the pay request
// and the order that serves it, shows a progress dialog while waiting, and ends the screen with a result code.
package com.xiaomi.hy.dj.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;

import com.xiaomi.hy.dj.model.PayInfo;
import com.xiaomi.hy.dj.order.PaymentOrder;

import java.util.Map;

public class BaseFragment extends Fragment {
    protected PayInfo payInfo;
    protected PaymentOrder presenter;
    private ProgressDialog loading;

    public void setPayRequest(PayInfo payInfo, PaymentOrder presenter) {
        this.payInfo = payInfo;
        this.presenter = presenter;
    }

    public void showLoading() {
        if (loading == null) {
            loading = new ProgressDialog(getActivity());
            loading.setCancelable(false);
        }
        loading.show();
    }

    public void hideLoading() {
        if (loading != null) {
            loading.dismiss();
        }
    }

    public void finishWithCode(int code) {
        hideLoading();
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(code);
            activity.finish();
        }
    }

    /** The pay server's pay data for payType, to hand to the payment app. */
    public void requestPayment(String orderId, String payType, String outMid) {
    }

    /** The created order: its ids and the pay types the server offers. */
    public void onPayResult(Map<String, Object> result) {
    }

    public void showPayError(String errorMsg) {
    }
}
