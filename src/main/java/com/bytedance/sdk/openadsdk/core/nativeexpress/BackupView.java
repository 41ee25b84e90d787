package com.bytedance.sdk.openadsdk.core.nativeexpress;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.AdRenderConfig;
import com.bytedance.sdk.openadsdk.core.touch.TouchTrackingListener;

/**
 * The native layout an express ad falls back to. Its clicks go out through dispatchExpressEvent:
 * type 1 for the ad's area, 2 for its call-to-action, with when the touch was made and its samples.
 */
public abstract class BackupView extends FrameLayout {
    public static final int CLICK_AREA = 1;
    public static final int CLICK_ACTION = 2;

    public Context context;
    public AdInfo adInfo;
    public int width;
    public int height;
    public String tag;

    public BackupView(Context context) {
        super(context);
    }

    public String getTitle() {
        return adInfo == null ? null : adInfo.getTitle();
    }

    public String getDescription() {
        return adInfo == null ? null : adInfo.getDescription();
    }

    public void onActionButtonClick() {
        dispatchExpressEvent(CLICK_ACTION, null);
    }

    /** Makes the view's taps ad clicks, recording the touch that made each. */
    public void bindClickListener(View view, final boolean isAction) {
        if (view == null) {
            return;
        }
        TouchTrackingListener listener = new TouchTrackingListener() {
            @Override
            public void onTapClick(View v, int downX, int downY, int upX, int upY) {
                AdRenderConfig click = new AdRenderConfig.Builder()
                        .setStartTimeMillis(downTimestamp)
                        .setEndTimeMillis(upTimestamp)
                        .setEntries(samples)
                        .build();
                dispatchExpressEvent(isAction ? CLICK_ACTION : CLICK_AREA, click);
            }
        };
        view.setOnTouchListener(listener);
        view.setOnClickListener(listener);
    }

    public abstract void dispatchExpressEvent(int type, AdRenderConfig click);
}
