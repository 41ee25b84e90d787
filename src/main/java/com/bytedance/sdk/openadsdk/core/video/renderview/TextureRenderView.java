package com.bytedance.sdk.openadsdk.core.video.renderview;

import android.content.Context;
import android.view.TextureView;

/** The TextureView a video is drawn into. */
public class TextureRenderView extends TextureView implements VideoRenderView {
    public TextureRenderView(Context context) {
        super(context);
    }
}
