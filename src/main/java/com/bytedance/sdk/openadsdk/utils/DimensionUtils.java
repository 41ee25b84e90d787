package com.bytedance.sdk.openadsdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.rendavio.rodlopoa.StringDecoder;
import java.io.OutputStream;
import org.json.JSONObject;

/** Screen size and dp conversions for the SDK's views. */
public final class DimensionUtils {
    private DimensionUtils() {}

    /** Width and height of the screen in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPxInt(Context context, float dp) {
        return (int) (dpToPx(context, dp) + 0.5f);
    }

    /** Widens the area that takes a view's touches by the given pixels on each side, through its parent. */
    public static void expandTouchArea(final View view, final int top, final int bottom, final int left, final int right) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    public static void addScreenInfo(JSONObject json) {
        Context context = SdkContext.getContext();
        if (json == null || context == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        try {
            json.put(StringDecoder.decode(""), metrics.widthPixels);
            json.put(StringDecoder.decode(""), metrics.heightPixels);
            json.put(StringDecoder.decode(""), metrics.density);
        } catch (Exception ignored) {
        }
    }

    /**
     * Saves an ad page's image to the gallery (MediaStore) under the folder and name given, described by the
     * ad's title; media type 3 is stored as PNG, others as JPEG. True when it was written.
     */
    public static boolean saveToGallery(Context context, AdInfo ad, String folder, String name, Bitmap bitmap,
                                        boolean addTime, int mediaType) {
        if (context == null || bitmap == null) {
            return false;
        }
        boolean png = mediaType == 3;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, (addTime ? name + System.currentTimeMillis() : name)
                + (png ? ".png" : ".jpg"));
        values.put(MediaStore.Images.Media.MIME_TYPE, png ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/" + folder);
        if (ad != null) {
            values.put(MediaStore.Images.Media.DESCRIPTION, ad.getTitle());
        }
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            return out != null && bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            return false;
        }
    }
}
