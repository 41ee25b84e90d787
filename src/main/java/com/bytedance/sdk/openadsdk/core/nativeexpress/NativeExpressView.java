package com.bytedance.sdk.openadsdk.core.nativeexpress;

import android.content.Context;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.core.model.AdRenderConfig;

/**
 * The view that shows an express (SDK-drawn) ad at the size the app asked for, in dp. The ad's clicks,
 * with where they were made, reach it through handleExpressEvent and go to its click listener.
 */
public class NativeExpressView extends FrameLayout {
    private final int expectWidth;
    private final int expectHeight;
    public int lastEventType;
    public AdRenderConfig lastClick;

    public NativeExpressView(Context context, int expectWidth, int expectHeight) {
        super(context);
        this.expectWidth = expectWidth;
        this.expectHeight = expectHeight;
    }

    public int getExpectExpressWidth() {
        return expectWidth;
    }

    public int getExpectExpressHeight() {
        return expectHeight;
    }

    public void handleExpressEvent(int type, AdRenderConfig click) {
        this.lastEventType = type;
        this.lastClick = click;
        performClick();
    }
}
