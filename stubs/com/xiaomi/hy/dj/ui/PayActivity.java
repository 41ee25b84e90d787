// Stands in for the pay SDK's payment Activity, which is not in this tree: creates the order of the
// purchase in its Intent for the game signed in to HyDJ, shows the payment screen (HyAlipayFragment) with
// the order the pay server made, and ends with the payment's result code: 9000 paid; any failure ends it
// unpaid with that failure's code (802 when the order could not be made or the purchase was refused).
package com.xiaomi.hy.dj.ui;

import android.app.Activity;
import android.os.Bundle;

import com.xiaomi.hy.dj.HyDJ;
import com.xiaomi.hy.dj.fragment.HyAlipayFragment;
import com.xiaomi.hy.dj.model.AppInfo;
import com.xiaomi.hy.dj.model.PayInfo;
import com.xiaomi.hy.dj.order.OrderListener;
import com.xiaomi.hy.dj.order.PaymentOrder;
import com.xiaomi.hy.dj.purchase.Purchase;

import java.util.Map;

public class PayActivity extends Activity implements OrderListener {
    public static final String EXTRA_PURCHASE = "purchase";
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_ASSIGN_PAYMENT = "assignPayment";

    private HyAlipayFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInfo appInfo = HyDJ.getInstance().getAppInfo();
        Purchase purchase = (Purchase) getIntent().getSerializableExtra(EXTRA_PURCHASE);
        if (appInfo == null || purchase == null) {
            end(802);
            return;
        }
        String uid = getIntent().getStringExtra(EXTRA_UID);
        PaymentOrder order;
        try {
            order = new PaymentOrder(this, appInfo, purchase);
        } catch (IllegalArgumentException e) {
            end(802);
            return;
        }
        order.setListener(this);
        fragment = new HyAlipayFragment();
        fragment.setPayRequest(new PayInfo(uid, getIntent().getStringExtra(EXTRA_ASSIGN_PAYMENT)), order);
        order.createOrder(appInfo.getPaymentList(), uid);
    }

    private void end(int code) {
        setResult(code);
        finish();
    }

    @Override
    public void onSuccess(Map<String, Object> data) {
        getFragmentManager().beginTransaction().add(android.R.id.content, fragment, HyAlipayFragment.TAG).commitNow();
        fragment.onPayResult(data);
    }

    @Override
    public void onPayResult(String payType, String data, String extra) {
        fragment.requestPayment(data, payType, extra);
    }

    @Override
    public void onComplete(String data) {
        end(9000);
    }

    @Override
    public void onFailure(String errorCode, String errorInfo) {
        if (fragment.isAdded()) {
            fragment.showPayError(errorInfo);
        } else {
            end(802);
        }
    }

    @Override
    public void onFailure(int code) {
        end(code);
    }

    @Override
    public void onError(int code) {
        end(code);
    }

    @Override
    public void onCancel() {
        end(802);
    }

    @Override
    public void onNetworkFailure() {
        end(3060);
    }

    @Override
    public void onResult(int code, String replyId, String orderId) {
        end(code);
    }
}
