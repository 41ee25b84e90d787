package com.bytedance.sdk.openadsdk.jsbridge2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Base64;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.core.model.l;
import com.bytedance.sdk.openadsdk.utils.CacheUtils;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Parameter keys are hidden (""): the page's one value is both the image data and its media type. */
@RunWith(RobolectricTestRunner.class)
public class JsSaveImageHandlerTest {

    @Test
    public void anImageFromTheShownAdsPageIsSavedToTheGalleryAndRefusedWithoutAnAd() throws Exception {
        TTAdSdk.init(RuntimeEnvironment.getApplication(), new TTAdConfig.Builder().build());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        JSONObject data = new JSONObject().put("", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        CacheUtils.setAdCache(null);
        assertEquals(1, new JsSaveImageHandler().execute(data, null).length());
        assertEquals(0, shadowOf(resolver).getInsertStatements().size());

        CacheUtils.setAdCache(new l().am().toString());
        assertEquals(0, new JsSaveImageHandler().execute(data, null).length());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(resolver).getInsertStatements().get(0).getUri());
        assertTrue(shadowOf(resolver).getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.Images.Media.DISPLAY_NAME).endsWith(".jpg"));
    }
}
