package com.bytedance.sdk.openadsdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.core.model.AdRenderConfig;
import com.bytedance.sdk.openadsdk.core.model.MaterialBundle;
import com.bytedance.sdk.openadsdk.core.touch.TouchTrackingListener;
import com.bytedance.sdk.openadsdk.core.tracker.PendingTracker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdModelsTest {

    @Test
    public void aTapReachesTheAdWithItsPointsOnceAndItsSamplesGoIntoTheRenderConfig() throws Exception {
        TTAdSdk.init(RuntimeEnvironment.getApplication(), new TTAdConfig.Builder().build());
        final List<int[]> taps = new ArrayList<>();
        TouchTrackingListener listener = new TouchTrackingListener() {
            @Override
            public void onTapClick(View view, int downX, int downY, int upX, int upY) {
                taps.add(new int[]{downX, downY, upX, upY});
            }
        };
        View view = new View(RuntimeEnvironment.getApplication());
        listener.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        listener.onTouch(view, MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 30, 40, 0));
        listener.onClick(view);
        listener.onClick(view); // a repeat right after the click is dropped
        assertEquals(1, taps.size());
        assertArrayEquals(new int[]{10, 20, 30, 40}, taps.get(0));

        AdRenderConfig config = new AdRenderConfig.Builder().setEntries(listener.samples).build();
        // every key is hidden (""), so the last value written, the touch model, stands under ""
        assertEquals(2, config.toJson().getJSONObject("").getJSONArray("").length());
    }

    @Test
    public void pendingKeysReportAllDoneOnceOrEachKeyOnTheMainThread() {
        final List<String> done = new ArrayList<>();
        PendingTracker tracker = new PendingTracker() {
            @Override
            public void onComplete() {
                done.add("all");
            }

            @Override
            public void onItemComplete(String key) {
                done.add(key);
            }
        };
        tracker.addKeys(new String[]{"a", "b"});
        assertFalse(tracker.finishKey("a", 0));
        assertTrue(tracker.finishKey("b", 0));
        assertTrue(tracker.finishKey("c", 1));
        assertTrue(done.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("all", "c"), done);
    }

    @Test
    public void aMaterialBundleGoesToJsonAndBackAndAnIncompleteOneIsRefused() {
        MaterialBundle bundle = new MaterialBundle();
        bundle.setBundleId("b");
        bundle.setBundleName("n");
        bundle.setBundleVersion("1");
        for (int type = 1; type <= 2; type++) {
            MaterialBundle.MaterialItem item = new MaterialBundle.MaterialItem();
            item.setItemId("i" + type);
            item.setItemName("h" + type);
            item.setItemType(type);
            bundle.getItems().add(item);
        }
        // every key is hidden (""): only the item list survives, and each item keeps its last field, the type
        MaterialBundle back = MaterialBundle.fromJsonString(bundle.toJson());
        assertTrue(back.isValid());
        assertEquals(2, back.getItems().size());
        assertEquals(2, back.getItems().get(1).getItemType());

        bundle.setBundleVersion(null);
        assertNull(bundle.toJson());
    }
}
