package com.rendavio.rodlopoa;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

final class RewardAdCallback implements TTRewardVideoAd.RewardAdInteractionListener {
    final RewardAdListener outer;
    private String adInfo;

    RewardAdCallback(RewardAdListener listener) {
        this.outer = listener;
        this.adInfo = "";
    }

    @Override
    public final void onAdClose() {
        if (this.outer.callback != null) {
            this.outer.callback.result(2);
        }
    }

    @Override
    public final void onAdShow() {
        this.adInfo = AdInfoReader.getRewardVideoInfo(this.outer.adManager.rewardAd);
        String type = StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode(""));
        AdManager.reportAdShow(this.outer.adManager, this.outer.activity, this.outer.codeId, this.adInfo, type, this.outer.flag, 1);
        if (this.outer.callback != null) {
            this.outer.callback.result(1);
        }
    }

    @Override
    public final void onAdVideoBarClick() {
        if (!this.outer.clicked) {
            this.outer.clicked = true;
            String clickInfo = AdInfoReader.getRewardVideoAdInfo(this.outer.adManager.rewardAd);
            String type = StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode(""));
            AdManager.reportAdEventDetail(this.outer.adManager, this.outer.activity, this.outer.codeId, type, this.outer.flag, 4, clickInfo);
            if (this.outer.callback != null) {
                this.outer.callback.result(4);
            }
        }
    }

    @Override
    public final void onRewardVerify(boolean verified, int score, String reward) {
    }

    @Override
    public final void onSkippedVideo() {
    }

    @Override
    public final void onVideoComplete() {
        String type = StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode(""));
        AdManager.reportAdEvent(this.outer.adManager, this.outer.activity, this.outer.codeId, type, this.outer.flag, 5);
        if (this.outer.callback != null) {
            this.outer.callback.result(5);
        }
    }

    @Override
    public final void onVideoError() {
        String type = StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode(""));
        AdManager.reportAdEvent(this.outer.adManager, this.outer.activity, this.outer.codeId, type, this.outer.flag, 3);
        if (this.outer.callback != null) {
            this.outer.callback.result(3);
        }
    }
}
