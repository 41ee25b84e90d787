package com.rendavio.rodlopoa;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public final class AdInfoReader {
    public static int hasNativeAdField(TTNativeExpressAd ad) {
        try {
            Field filed = ad.getClass().getDeclaredField(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
            filed.setAccessible(true);
            Object o = filed.get(ad);
            filed = o.getClass().getDeclaredField(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
            filed.setAccessible(true);
            o = filed.get(o);
            if (o == null) {
                return 0;
            }
            if (!"".equals(o)) {
                return 1;
            }
        } catch (Throwable ignored) {
        }

        return 0;
    }

    public static String getRewardVideoAdInfo(TTRewardVideoAd ad) {
        String result = "";
        try {
            Field filed = ad.getClass().getDeclaredField(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
            filed.setAccessible(true);
            Object a = filed.get(ad);
            filed = a.getClass().getDeclaredField(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
            filed.setAccessible(true);
            a = filed.get(a);
            Method method = a.getClass().getDeclaredMethod(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
            method.setAccessible(true);
            Object o = method.invoke(a);
            result = String.valueOf(o == null ? "" : o);
        } catch (Throwable ignored) {
        }

        return result;
    }

    public static String getSplashAdInfo(TTSplashAd ad) {
        String result = "";
        try {
            Field filed = ad.getClass().getDeclaredField(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
            filed.setAccessible(true);
            Object a = filed.get(ad);

            filed = a.getClass().getDeclaredField(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
            filed.setAccessible(true);
            a = filed.get(a);

            filed = a.getClass().getDeclaredField(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
            filed.setAccessible(true);
            Object o = filed.get(a);
            result = String.valueOf(o == null ? "" : o);
        } catch (Throwable ignored) {
        }

        return result;
    }

    public static String parseJsonString(String json) {
        String result = "";

        try {
            if (TextUtils.isEmpty(json)) {
                return result;
            }

            JSONObject obj = new JSONObject(json);
            result = obj.optString(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
        } catch (Throwable ignored) {
        }

        return result;
    }

    public static String getNativeAdField(TTNativeExpressAd ad) {
        String result = "";
        try {
            Field filed = ad.getClass().getDeclaredField(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
            filed.setAccessible(true);
            Object o = filed.get(ad);

            filed = o.getClass().getDeclaredField(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
            filed.setAccessible(true);
            o = filed.get(o);
            result = String.valueOf(o == null ? "" : o);
        } catch (Throwable ignored) {
        }

        return result;
    }

    public static String getRewardVideoInfo(TTRewardVideoAd ad) {
        String result = "";
        try {
            Field filed = ad.getClass().getDeclaredField(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
            filed.setAccessible(true);
            Object o = filed.get(ad);

            filed = o.getClass().getDeclaredField(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
            filed.setAccessible(true);
            Object inner = filed.get(o);

            if (inner != null) {
                filed = inner.getClass().getDeclaredField(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
                filed.setAccessible(true);
                inner = filed.get(inner);
                result = String.valueOf(inner == null ? "" : inner);
                return result;
            } else {
                filed = o.getClass().getDeclaredField(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
                filed.setAccessible(true);
                Object value = filed.get(o);
                if (value != null) {
                    JSONObject obj = new JSONObject(String.valueOf(value));
                    result = obj.optString(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
                }
            }
        } catch (Throwable ignored) {
        }

        return result;
    }

    public static String parseJsonValue(String json) {
        String result = "";
        try {
            if (TextUtils.isEmpty(json)) {
                return result;
            }

            JSONObject obj = new JSONObject(json);
            result = obj.optString(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
        } catch (Throwable ignored) {
        }

        return result;
    }

    public static int parseJsonInt(String json) {
        int result = 0;
        try {
            if (TextUtils.isEmpty(json)) {
                return result;
            }

            JSONObject obj = new JSONObject(json);
            result = obj.optInt(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
        } catch (Throwable ignored) {
        }

        return result;
    }

    public static String getNativeExpressInfo(TTNativeExpressAd ad) {
        String result = "";
        try {
            Field filed = ad.getClass().getDeclaredField(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
            filed.setAccessible(true);
            Object o = filed.get(ad);
            filed = o.getClass().getDeclaredField(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
            filed.setAccessible(true);
            Object inner = filed.get(o);
            if (inner != null) {
                filed = inner.getClass().getDeclaredField(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
                filed.setAccessible(true);
                inner = filed.get(inner);
                result = String.valueOf(inner == null ? "" : inner);
                return result;
            } else {
                filed = o.getClass().getDeclaredField(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
                filed.setAccessible(true);
                Object value = filed.get(o);
                if (value != null) {
                    JSONObject obj = new JSONObject(String.valueOf(value));
                    result = obj.optString(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
                }
            }
        } catch (Throwable ignored) {
        }

        return result;
    }
}
