package com.rendavio.rodlopoa;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

final class FullScreenAdListener implements TTAdNative.FullScreenVideoAdListener {
    final AdManager adManager;
    final Activity activity;
    final String codeId;
    final boolean flag;
    final ResultCallback callback;
    boolean clicked;

    FullScreenAdListener(AdManager adManager, Activity activity, String codeId, boolean flag, ResultCallback callback) {
        this.adManager = adManager;
        this.activity = activity;
        this.codeId = codeId;
        this.flag = flag;
        this.callback = callback;
        this.clicked = false;
    }

    @Override
    public final void onError(int code, String message) {
        String codeDecoded = StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode(""));
        AdManager.reportAdEventDetail(this.adManager, this.activity, this.codeId, codeDecoded, this.flag, 3, message);
        if (this.callback != null) {
            this.callback.result(3);
        }
    }

    @Override
    public final void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        this.adManager.fullScreenAd = ad;
        if (this.adManager.fullScreenAd == null) {
            return;
        }
        this.adManager.fullScreenAd.setFullScreenVideoAdInteractionListener(new FullScreenVideoListener(this));
        this.adManager.fullScreenAd.showFullScreenVideoAd(this.activity);
    }

    @Override
    public final void onFullScreenVideoCached() {
    }
}
