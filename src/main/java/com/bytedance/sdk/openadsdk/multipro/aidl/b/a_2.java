/*
 * Receives dialog button events through a binder stub and replays each on the main thread as a
 * call on a local DialogActionListener: yes becomes onConfirm, no becomes onCancel, and cancel
 * becomes onDismiss.
 */
package com.bytedance.sdk.openadsdk.multipro.aidl.b;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.ICommonDialogListener;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.rendavio.rodlopoa.StringDecoder;

/**
 * 弹窗按钮点击的回调结果
 */

public class a_2 extends ICommonDialogListener.Stub  {

    public com.bytedance.sdk.openadsdk.utils.DialogUtils.DialogActionListener b;
    /**
     * Bound to the main looper, so posted listener calls run on the UI thread instead of the
     * binder thread that delivered the event.
     */
    public Handler a = new Handler(Looper.getMainLooper());

    public  a_2(com.bytedance.sdk.openadsdk.utils.DialogUtils.DialogActionListener b){
        this.b = b;
    }

    @Override
    public void onDialogBtnYes() {
        LogUtils.e(StringDecoder.decode(""),StringDecoder.decode(""));
        a(new Runnable() {
            @Override
            public void run() {
                // The listener is checked when the posted task runs, so a null listener turns the
                // event into a no-op after logging.
                if (b != null){
                    b.onConfirm();
                }
            }
        });

    }

    @Override
    public void onDialogBtnNo() {
        LogUtils.e(StringDecoder.decode(""),StringDecoder.decode(""));
        a(new Runnable() {
            @Override
            public void run() {
                if (b != null){
                    b.onCancel();
                }
            }
        });
    }

    @Override
    public void onDialogCancel() {
        LogUtils.e(StringDecoder.decode(""),StringDecoder.decode(""));
        a(new Runnable() {
            @Override
            public void run() {
                if (b != null){
                    b.onDismiss();
                }
            }
        });
    }

    private void a(Runnable runnable) {
        a.post(runnable);
    }
}
