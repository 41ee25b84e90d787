package com.mi.mobilead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsThroughTheManifestsApplication() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        Activity activity = controller.get();
        assertTrue(activity.getApplication() instanceof MainApplication);
        assertTrue(controller.get().getWindow().getDecorView().isShown());
        System.out.println("started " + activity.getApplication().getClass().getName()
                + ", resumed " + activity.getClass().getName());
    }

    @Test
    public void handWrittenIdsResolveToTheResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("splashad", res.getResourceEntryName(R.layout.splashad));
        assertEquals("splash_ad_container", res.getResourceEntryName(R.id.splash_ad_container));
        assertEquals("AppTheme", res.getResourceEntryName(R.style.AppTheme));
        assertEquals("network_security_config", res.getResourceEntryName(R.xml.network_security_config));
        View layout = View.inflate(RuntimeEnvironment.getApplication(), R.layout.splashad, null);
        assertEquals(R.id.splash_ad_container, layout.getId());
    }
}
