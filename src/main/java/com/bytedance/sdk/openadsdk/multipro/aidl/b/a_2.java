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

    public com.bytedance.sdk.openadsdk.utils.e_2.a_2 b;
    public Handler a = new Handler(Looper.getMainLooper());

    public  a_2(com.bytedance.sdk.openadsdk.utils.e_2.a_2 b){
        this.b = b;
    }

    @Override
    public void onDialogBtnYes() {
        LogUtils.e(StringDecoder.decode(""),StringDecoder.decode(""));
        a(new Runnable() {
            @Override
            public void run() {
                if (b != null){
                    b.a();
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
                    b.b();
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
                    b.c();
                }
            }
        });
    }

    private void a(Runnable runnable) {
        a.post(runnable);
    }
}
