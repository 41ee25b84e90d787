package com.bytedance.sdk.openadsdk.core.widget.webview;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

/** The SDK's WebView for ad pages; the page can have it swallow touches (against mis-taps). */
public class SSWebView extends WebView {
    private volatile boolean preventTouchEvent;

    public SSWebView(Context context) {
        super(context);
    }

    public void setIsPreventTouchEvent(boolean prevent) {
        this.preventTouchEvent = prevent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (preventTouchEvent) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
