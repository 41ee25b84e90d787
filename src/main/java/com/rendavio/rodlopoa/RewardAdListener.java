package com.rendavio.rodlopoa;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

final class RewardAdListener implements TTAdNative.RewardVideoAdListener {
    final AdManager adManager;
    final Activity activity;
    final String codeId;
    final boolean flag;
    final ResultCallback callback;
    boolean clicked;

    RewardAdListener(AdManager adManager, Activity activity, String codeId, boolean flag, ResultCallback callback) {
        this.adManager = adManager;
        this.activity = activity;
        this.codeId = codeId;
        this.flag = flag;
        this.callback = callback;
        this.clicked = false;
    }

    @Override
    public final void onError(int code, String message) {
        String tag = StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode(""));
        new StringBuilder().append(message);
        String codeDecoded = StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode(""));
        AdManager.reportAdEventDetail(this.adManager, this.activity, this.codeId, codeDecoded, this.flag, 3, message);
        if (this.callback != null) {
            this.callback.result(3);
        }
    }

    @Override
    public final void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        this.adManager.rewardAd = ad;
        if (this.adManager.rewardAd == null) {
            return;
        }
        this.adManager.rewardAd.setRewardAdInteractionListener(new RewardAdCallback(this));
        this.adManager.rewardAd.showRewardVideoAd(this.activity);
    }

    @Override
    public final void onRewardVideoCached() {
    }
}
