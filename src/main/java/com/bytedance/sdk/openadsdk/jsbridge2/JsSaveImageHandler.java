/*
 * Saves an image sent by an ad web page to the device gallery and answers the synchronous bridge
 * call with a JSON status object. execute hands the page's data to saveImage. saveImage decodes
 * the image string to a bitmap, loads the cached ad model through loadAdModel, rescales the bitmap
 * and passes both to saveToGallery together with a media type chosen by toMediaType. Only the
 * failure paths fill the result, through putStatus with code 1; a save that runs to the end, or
 * throws, returns an empty object.
 */
package com.bytedance.sdk.openadsdk.jsbridge2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AdInfoParser;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.jsbridge.BridgeSession;
import com.bytedance.sdk.openadsdk.jsbridge.CallContext;
import com.bytedance.sdk.openadsdk.jsbridge.SyncCall;
import com.bytedance.sdk.openadsdk.utils.BitmapUtils;
import com.bytedance.sdk.openadsdk.utils.CacheUtils;
import com.bytedance.sdk.openadsdk.utils.DimensionUtils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONObject;

/**
 * 处理来自广告 H5 页面的保存图片请求。
 */
public class JsSaveImageHandler extends SyncCall<JSONObject, JSONObject> {

    private JSONObject saveImage(JSONObject data) {
        LogUtils.d(StringDecoder.decode(""), StringDecoder.decode(""));

        final JSONObject result = new JSONObject();

        // Null data stops here, before any decoding or cache access.
        if (data == null) {
            putStatus(result, 1, StringDecoder.decode(""));
            return result;
        }

        try {
            final String imageData = data.optString(StringDecoder.decode(""));
            final String mediaType = data.optString(StringDecoder.decode(""));

            // A null bitmap ends the call with status 1 before the ad model is read.
            Bitmap bitmap = BitmapUtils.decodeBitmap(imageData);
            if (bitmap == null) {
                putStatus(result, 1, StringDecoder.decode(""));
                return result;
            }

            // The ad model comes from the cache, not from the page's data, so the save stops with
            // status 1 whenever no ad has been cached.
            AdInfo adModel = loadAdModel();
            if (adModel == null) {
                putStatus(result, 1, StringDecoder.decode(""));
                return result;
            }

            // The target size passed is the bitmap's own width and height.
            bitmap = BitmapUtils.scaleBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
            final Context context = SdkContext.getContext();

            DimensionUtils.saveToGallery(
                    context,
                    adModel,
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    bitmap,
                    true,
                    toMediaType(mediaType)
            );
        } catch (Throwable e) {
        }

        // Reached after a save attempt that put no status, and also after any exception dropped by
        // the catch above, so both cases return an empty object.
        return result;
    }

    public static void register(BridgeSession session) {
        session.registerSync(
                StringDecoder.decode(""),
                new JsSaveImageHandler()
        );
    }

    /**
     * Writes a code and a message under two fixed keys; a null result is ignored, and a failed put
     * only logs the message.
     */
    private void putStatus(JSONObject result, int success, String success1) {
        if (result == null) {
            return;
        }
        try {
            result.put(StringDecoder.decode(""), success);
            result.put(StringDecoder.decode(""), success1);
        } catch (Exception e) {
            LogUtils.d(StringDecoder.decode(""), success1);
        }
    }

    /**
     * Maps the page's media type string to 2 or 3 for two known values, and to 0 for an empty
     * string or any other value.
     */
    private int toMediaType(String mediaType) {
        if (TextUtils.isEmpty(mediaType)) {
            return 0;
        }
        if (StringDecoder.decode("").equals(mediaType)) {
            return 2;
        } else if (StringDecoder.decode("").equals(mediaType)) {
            return 3;
        }
        return 0;
    }

    /**
     * Returns null when the cache is empty or the cached text fails to parse; only the parse
     * failure is logged.
     */
    private AdInfo loadAdModel() {
        String adCache = CacheUtils.getAdCache();
        if (TextUtils.isEmpty(adCache)) {
            return null;
        }
        AdInfo adModel = null;
        try {
            JSONObject adJson = new JSONObject(adCache);
            adModel = AdInfoParser.parse(adJson);
        } catch (Throwable e) {
            LogUtils.e(StringDecoder.decode(""),
                    StringDecoder.decode(""));
        }
        return adModel;
    }

    @Override
    public JSONObject execute(JSONObject data, CallContext context) {
        return saveImage(data);
    }
}
