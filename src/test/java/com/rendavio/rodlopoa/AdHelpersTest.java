package com.rendavio.rodlopoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.mi.mobilead.GameActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class AdHelpersTest {

    @Test
    public void throttleHoldsAKeyForSixMinutesThenAfterThreeFailures() {
        RequestThrottle throttle = new RequestThrottle();
        assertFalse(throttle.isThrottled("a"));
        throttle.recordFailure("a");
        assertTrue(throttle.isThrottled("a"));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(7));
        assertFalse(throttle.isThrottled("a"));
        throttle.recordFailure("a");
        throttle.recordFailure("a");
        ShadowSystemClock.advanceBy(Duration.ofMinutes(7));
        assertTrue(throttle.isThrottled("a"));
    }

    @Test
    public void sourcesRotateRoundRobin() {
        RotatingAdSources pool = new RotatingAdSources();
        pool.setSources(Arrays.asList(new RotatingAdSources.AdSource("x", 1), new RotatingAdSources.AdSource("y", 2)));
        assertEquals("x", pool.nextSource().adId);
        assertEquals("y", pool.nextSource().adId);
        assertEquals("x", pool.nextSource().adId);
    }

    @Test
    public void popupShowsUntilItsActivityPauses() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        Activity activity = controller.get();
        ViewPopup popup = ViewPopup.create(activity);
        popup.show(new TextView(activity));
        assertTrue(popup.isShowing());
        popup.dismiss();
        assertTrue(popup.isShowing());
        controller.pause();
        assertFalse(popup.isShowing());

    }

    @Test
    public void sharedStringsRoundTrip() {
        ResourceUtils2.putSharedString(RuntimeEnvironment.getApplication(), "p", "k", "v");
        assertEquals("v", ResourceUtils2.getSharedString(RuntimeEnvironment.getApplication(), "p", "k", null));
    }
}
