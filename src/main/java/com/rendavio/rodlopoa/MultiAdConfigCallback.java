package com.rendavio.rodlopoa;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class MultiAdConfigCallback implements AdSdkBridge.ResultCallback {
    final AdManager adManager;
    final ResultCallback callback;
    final String codeId;
    final Activity activity;
    final ResultCallback rewardCallback;
    final String fallbackCode;
    final int timeoutMs;
    final ResultCallback fullScreenCallback;

    MultiAdConfigCallback(AdManager adManager, ResultCallback callback, String codeId, Activity activity,
                          ResultCallback rewardCallback, String fallbackCode, ResultCallback fullScreenCallback) {
        this.adManager = adManager;
        this.callback = callback;
        this.codeId = codeId;
        this.activity = activity;
        this.rewardCallback = rewardCallback;
        this.fallbackCode = fallbackCode;
        this.timeoutMs = 1000;
        this.fullScreenCallback = fullScreenCallback;
    }

    @Override
    public final void onResult(String response) {
        try {
            if (TextUtils.isEmpty(response)) {
                if (this.callback != null) {
                    this.callback.result(3);
                }
                return;
            }
            JSONObject json = new JSONObject(String.valueOf(response));
            String enableKey = StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode(""));
            int enable = json.optInt(enableKey);
            String flagKey = StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode(""));
            int flagValue = json.optInt(flagKey);
            String primaryRateKey = StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode(""));
            int primaryRate = json.optInt(primaryRateKey);
            String secondaryRateKey = StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode(""));
            int secondaryRate = json.optInt(secondaryRateKey);
            String defaultKey = StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode(""));
            String defaultCode = json.optString(defaultKey);
            String adEnabledKey = StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode(""));
            boolean switchEnabled = json.optInt(adEnabledKey, 0) == 1;
            this.adManager.adEnabled = switchEnabled;
            String lookupKey = StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode(""));
            String lookupCode = json.optString(lookupKey);
            if (TextUtils.isEmpty(lookupCode) && !TextUtils.isEmpty(this.codeId)) {
                String marker = StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode(""));
                if (this.codeId.contains(marker)) {
                    lookupCode = this.codeId;
                }
            }
            String appId = AdSdkInitializer.getAppId();
            String configValue = AdManager.getConfigValue(appId, lookupCode);
            if (TextUtils.isEmpty(configValue)) {
                configValue = defaultCode;
            }
            if (TextUtils.isEmpty(configValue)) {
                configValue = this.codeId;
            }
            this.adManager.primaryRate = primaryRate;
            this.adManager.secondaryRate = secondaryRate;
            if (!TextUtils.isEmpty(configValue)) {
                if (TextUtils.isEmpty(this.adManager.tertiaryAdList.sourceConfig) || !this.adManager.tertiaryAdList.sourceConfig.equals(configValue)) {
                    List<RotatingAdSources.AdSource> sources = new ArrayList<>();
                    String listSeparator = StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode(""));
                    String[] parts = configValue.split(listSeparator);
                    if (parts != null && parts.length > 0) {
                        for (String part : parts) {
                            String pairSeparator = StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode(""));
                            String[] pair = part.split(pairSeparator);
                            String code = pair[0];
                            int type = Integer.valueOf(pair[1]).intValue();
                            RotatingAdSources.AdSource source = new RotatingAdSources.AdSource(code, type);
                            sources.add(source);
                        }
                        if (sources.size() > 0) {
                            this.adManager.tertiaryAdList.sourceConfig = configValue;
                            this.adManager.tertiaryAdList.setSources(sources);
                        }
                    }
                }
                RotatingAdSources.AdSource source = this.adManager.tertiaryAdList.nextSource();
                if (enable == 0 || source == null) {
                    if (this.callback != null) {
                        this.callback.result(7);
                    }
                    return;
                }
                this.adManager.releaseExpressAds();
                int sourceType = source.type;
                if (sourceType == 2) {
                    boolean flag = flagValue == 1;
                    this.adManager.loadRewardVideo(this.activity, source.adId, flag, this.rewardCallback);
                } else if (sourceType == 4) {
                    this.adManager.loadSplash(this.activity, source.adId, this.fallbackCode, this.timeoutMs, flagValue == 1, this.callback);
                } else if (sourceType == 5) {
                    boolean flag = flagValue == 1;
                    this.adManager.loadFullScreenVideo(this.activity, source.adId, flag, this.fullScreenCallback);
                } else if (this.callback != null) {
                    this.callback.result(3);
                }
                return;
            }
            if (this.callback != null) {
                this.callback.result(3);
            }
        } catch (Throwable e) {
            if (this.callback != null) {
                this.callback.result(3);
            }
        }
    }
}
