package com.rendavio.rodlopoa;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class ConfigLoadListener implements AdSdkBridge.ResultCallback {
    final AdManager adManager;
    final ResultCallback callback;
    final String fallbackConfig;
    final Activity activity;

    ConfigLoadListener(AdManager adManager, ResultCallback callback, String fallbackConfig, Activity activity) {
        this.adManager = adManager;
        this.callback = callback;
        this.fallbackConfig = fallbackConfig;
        this.activity = activity;
    }

    @Override
    public final void onResult(String result) {
        String configValue;
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(String.valueOf(result));
                int loadSwitch = jsonObject.optInt(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
                int optionFlag = jsonObject.optInt(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
                int primaryRate = jsonObject.optInt(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
                int secondaryRate = jsonObject.optInt(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
                String defaultSources = jsonObject.optString(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
                AdManager adManager = this.adManager;
                boolean enabled = true;
                if (jsonObject.optInt(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")), 0) != 1) {
                    enabled = false;
                }
                adManager.adEnabled = enabled;
                String configuredSources = jsonObject.optString(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
                if (!TextUtils.isEmpty(configuredSources) || TextUtils.isEmpty(this.fallbackConfig) || !this.fallbackConfig.contains(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")))) {
                    configValue = configuredSources;
                } else {
                    configValue = this.fallbackConfig;
                }
                String sourceList = AdManager.getConfigValue(AdSdkInitializer.getAppId(), configValue);
                if (TextUtils.isEmpty(sourceList)) {
                    sourceList = defaultSources;
                }
                if (TextUtils.isEmpty(sourceList)) {
                    sourceList = this.fallbackConfig;
                }
                this.adManager.primaryRate = primaryRate;
                this.adManager.secondaryRate = secondaryRate;
                if (!TextUtils.isEmpty(sourceList)) {
                    // Rebuild the rotation only when the source list changed
                    if (TextUtils.isEmpty(this.adManager.quaternaryAdList.sourceConfig) || !this.adManager.quaternaryAdList.sourceConfig.equals(sourceList)) {
                        List<RotatingAdSources.AdSource> list = new ArrayList<>();
                        String[] sources = sourceList.split(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
                        if (sources != null && sources.length > 0) {
                            // Each entry holds an ad id and a numeric source type
                            for (String source : sources) {
                                String[] split = source.split(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
                                list.add(new RotatingAdSources.AdSource(split[0], Integer.valueOf(split[1]).intValue()));
                            }
                            if (list.size() > 0) {
                                this.adManager.quaternaryAdList.sourceConfig = sourceList;
                                this.adManager.quaternaryAdList.setSources(list);
                            }
                        }
                    }
                    RotatingAdSources.AdSource source = this.adManager.quaternaryAdList.nextSource();
                    if (loadSwitch == 0 || source == null) {
                        if (this.callback != null) {
                            this.callback.result(7);
                        }
                    } else {
                        ResultCallback showCallback = new ResultCallback() {
                            @Override
                            public final void result(int code) {
                                if (ConfigLoadListener.this.callback != null) {
                                    ConfigLoadListener.this.callback.result(code);
                                    if (1 == code) {
                                        ConfigLoadListener.this.callback.result(6);
                                    }
                                }
                            }
                        };
                        ResultCallback clickCallback = new ResultCallback() {
                            @Override
                            public final void result(int code) {
                                if (ConfigLoadListener.this.callback != null) {
                                    ConfigLoadListener.this.callback.result(code);
                                    if (4 == code || 5 == code) {
                                        ConfigLoadListener.this.callback.result(6);
                                    }
                                }
                            }
                        };
                        this.adManager.releaseExpressAds();
                        if (source.type != 3) {
                            if (source.type == 2) {
                                this.adManager.loadInterstitialAd(this.activity, source.adId, optionFlag == 1, showCallback);
                            } else if (source.type == 4) {
                                this.adManager.loadExpressAd(this.activity, source.adId, StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")), 1000, optionFlag == 1, clickCallback);
                            } else if (source.type == 5) {
                                this.adManager.loadFullScreenVideo(this.activity, source.adId, optionFlag == 1, this.callback);
                            }
                        } else {
                            return;
                        }
                    }
                } else if (this.callback != null) {
                    this.callback.result(3);
                }
            } else if (this.callback != null) {
                this.callback.result(3);
            }
        } catch (Throwable th) {
            if (this.callback != null) {
                this.callback.result(3);
            }
        }
    }
}
