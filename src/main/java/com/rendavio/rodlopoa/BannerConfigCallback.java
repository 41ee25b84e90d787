package com.rendavio.rodlopoa;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class BannerConfigCallback implements AdSdkBridge.ResultCallback {
    final AdManager adManager;
    final ResultCallback callback;
    final String codeId;
    final Activity activity;
    final ViewGroup container;

    public BannerConfigCallback(AdManager adManager, ResultCallback callback, String codeId, Activity activity, ViewGroup container) {
        this.adManager = adManager;
        this.callback = callback;
        this.codeId = codeId;
        this.activity = activity;
        this.container = container;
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
            String adEnabledKey = StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode(""));
            this.adManager.adEnabled = json.optInt(adEnabledKey, 0) == 1;
            String delayKey = StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode(""));
            this.adManager.delayOffsetMs = json.optInt(delayKey, 0);
            this.adManager.primaryRate = primaryRate;
            this.adManager.secondaryRate = secondaryRate;
            String defaultKey = StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode(""));
            String defaultCode = json.optString(defaultKey);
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
            if (TextUtils.isEmpty(configValue)) {
                if (this.callback != null) {
                    this.callback.result(3);
                }
                return;
            }
            if (TextUtils.isEmpty(this.adManager.primaryAdList.sourceConfig) || !this.adManager.primaryAdList.sourceConfig.equals(configValue)) {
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
                        this.adManager.primaryAdList.sourceConfig = configValue;
                        this.adManager.primaryAdList.setSources(sources);
                    }
                }
            }
            RotatingAdSources.AdSource source = this.adManager.primaryAdList.nextSource();
            if (enable == 0 || source == null) {
                if (this.callback != null) {
                    this.callback.result(7);
                }
                return;
            }
            this.adManager.releaseViews();
            int sourceType = source.type;
            if (sourceType == 0) {
                AdManager manager = this.adManager;
                Activity act = this.activity;
                String code = source.adId;
                boolean flag = flagValue == 1;
                ViewGroup cont = this.container;
                ResultCallback cb = this.callback;
                manager.releaseViews();
                Activity topAct = act;
                if (cont.getContext() instanceof Activity) {
                    topAct = (Activity) cont.getContext();
                }
                int gravity = cont.getY() < 100.0f ? 48 : 80;
                ViewGroup adContainer = cont;
                if (manager.bannerEnabled) {
                    boolean enabled = manager.adEnabled;
                    if (enabled && !AppProcessUtils.isAppBackground(topAct)) {
                        adContainer = TipPopup.buildContent(topAct, TipPopup.create(topAct));
                    }
                }
                float baseWidth = AdManager.getBannerBaseWidth(topAct);
                float widthPx = DensityUtil.dpToPx(topAct, baseWidth);
                float heightPercent = baseWidth / 640.0f;
                float heightPx = DensityUtil.dpToPx(topAct, heightPercent * 100.0f);
                int width = (int) widthPx;
                int height = (int) heightPx;
                AdSlot slot = new AdSlot.Builder()
                    .setCodeId(code)
                    .setSupportDeepLink(manager.supportDeepLink)
                    .setAdCount(1)
                    .setImageAcceptedSize(width, height)
                    .setExpressViewAcceptedSize(widthPx, heightPx)
                    .build();
                TTAdManager ttMgr = AdSdkInitializer.getManager();
                TTAdNative adNative = ttMgr.createAdNative(topAct);
                NativeExpressLoadListener listener = new NativeExpressLoadListener(manager, topAct, code, flag, cb, adContainer);
                adNative.loadBannerExpressAd(slot, listener);
            } else if (sourceType == 2) {
                String pairSeparator = StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode(""));
                String fallback = source.adId + pairSeparator + source.type;
                this.adManager.loadFallbackSource(this.activity, this.callback, fallback);
            }
        } catch (Throwable e) {
            if (this.callback != null) {
                this.callback.result(3);
            }
            String tag = StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode(""));
            Log.getStackTraceString(e);
        }
    }
}
