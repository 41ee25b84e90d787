package com.rendavio.rodlopoa;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;

import org.json.JSONObject;

public final class SplashConfigCallback implements AdSdkBridge.ResultCallback {
    final AdManager adManager;
    final ResultCallback callback;
    final String codeId;
    final boolean fullScreen;
    final Activity activity;

    public SplashConfigCallback(AdManager adManager, ResultCallback callback, String codeId, Activity activity) {
        this.adManager = adManager;
        this.callback = callback;
        this.codeId = codeId;
        this.fullScreen = false;
        this.activity = activity;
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
            boolean switchEnabled = json.optInt(adEnabledKey, 0) == 1;
            this.adManager.adEnabled = switchEnabled;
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
            String finalCode = TextUtils.isEmpty(configValue) ? this.codeId : configValue;
            this.adManager.primaryRate = primaryRate;
            this.adManager.secondaryRate = secondaryRate;
            if (enable != 0 && !TextUtils.isEmpty(finalCode)) {
                if (this.fullScreen) {
                    AdManager manager = this.adManager;
                    Activity act = this.activity;
                    boolean flag = flagValue == 1;
                    ResultCallback cb = this.callback;
                    int orientation = act.getResources().getConfiguration().orientation;
                    DisplayMetrics dm = act.getResources().getDisplayMetrics();
                    int width = dm.widthPixels;
                    int height = dm.heightPixels;
                    if (dm.widthPixels > dm.heightPixels) {
                        width = height;
                        height = dm.widthPixels;
                    }
                    AdSlot slot = new AdSlot.Builder()
                        .setCodeId(finalCode)
                        .setSupportDeepLink(manager.supportDeepLink)
                        .setAdCount(1)
                        .setImageAcceptedSize(width, height)
                        .build();
                    TTAdManager ttMgr = AdSdkInitializer.getManager();
                    TTAdNative adNative = ttMgr.createAdNative(act);
                    SplashAdTrackingListener listener = new SplashAdTrackingListener(manager, act, finalCode, flag, cb);
                    adNative.loadSplashAd(slot, listener, 3500);
                    return;
                }
                AdManager manager = this.adManager;
                Activity act = this.activity;
                boolean flag = flagValue == 1;
                ResultCallback cb = this.callback;
                ViewGroup container = (ViewGroup) act.getWindow().getDecorView();
                int orientation = act.getResources().getConfiguration().orientation;
                DisplayMetrics dm = act.getResources().getDisplayMetrics();
                AdSlot slot = new AdSlot.Builder()
                    .setCodeId(finalCode)
                    .setSupportDeepLink(manager.supportDeepLink)
                    .setAdCount(1)
                    .setImageAcceptedSize(dm.widthPixels, dm.heightPixels)
                    .setOrientation(orientation)
                    .build();
                TTAdManager ttMgr = AdSdkInitializer.getManager();
                TTAdNative adNative = ttMgr.createAdNative(act);
                SplashAdLoadListener listener = new SplashAdLoadListener(manager, act, finalCode, flag, cb, container);
                adNative.loadSplashAd(slot, listener, 3500);
                return;
            }
            if (this.callback != null) {
                this.callback.result(7);
            }
        } catch (Throwable e) {
            if (this.callback != null) {
                this.callback.result(3);
            }
        }
    }
}
