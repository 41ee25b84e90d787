package com.ta.utdid2.device;

import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.mi.mobilead.FreshStartTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(FreshStartTestRunner.class)
public class UTDeviceTest {

    // At its start the app saves its update check time (a long) under the hidden preferences file and key (""),
    // where the id store reads a string: the id can't be had.
    @Test
    public void idStopsAtTheCheckTimeTheAppsStartSaved() {
        Context context = RuntimeEnvironment.getApplication();
        assertThrows(ClassCastException.class, () -> UTDevice.getUtdid(context));
    }
}
