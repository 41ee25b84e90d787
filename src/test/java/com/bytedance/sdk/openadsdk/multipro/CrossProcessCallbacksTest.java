package com.bytedance.sdk.openadsdk.multipro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.bytedance.sdk.openadsdk.IListenerManager;
import com.bytedance.sdk.openadsdk.IRewardAdInteractionListener;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.core.widget.DelegateActivity;
import com.bytedance.sdk.openadsdk.multipro.aidl.AidlManager;
import com.bytedance.sdk.openadsdk.multipro.aidl.BinderPoolService;
import com.bytedance.sdk.openadsdk.multipro.aidl.dialog.RemoteDownloadListener;
import com.bytedance.sdk.openadsdk.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The ad SDK's cross-process callbacks. Calls to the listener registries go through a binder that is not the
 * stub's own (as another process sees it), so each is parcelled by the proxy and unparcelled by the stub.
 * Method names are hidden strings (""), so every callback lands on the first one each registry knows.
 */
@RunWith(RobolectricTestRunner.class)
public class CrossProcessCallbacksTest {
    private Application app;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void startSdk() {
        app = RuntimeEnvironment.getApplication();
        TTAdSdk.init(app, new TTAdConfig.Builder().appId("5001").build());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BinderPoolService.class),
                Robolectric.setupService(BinderPoolService.class).onBind(new Intent()));
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
    }

    /** A binder as another process holds it: no local interface, so calls are parcelled. */
    private static IBinder remote(final IBinder local) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void listenerRegistriesOfTheBinderServiceCallTheRegisteredListeners() throws Exception {
        IListenerManager rewards = IListenerManager.Stub.asInterface(
                remote(AidlManager.getInstance(app).queryBinder(AidlManager.BINDER_REWARD_VIDEO)));
        rewards.registerRewardVideoListener("ad-1", new IRewardAdInteractionListener.Stub() {
            public void onAdShow() { calls.add("show"); }
            public void onAdClose() {}
            public void onVideoComplete() {}
            public void onVideoError() {}
            public void onAdVideoBarClick() {}
            public void onRewardVerify(boolean verify, int amount, String name) {}
            public void onSkippedVideo() {}
            public void onDestroy() {}
        });
        rewards.executeRewardVideoCallback("ad-1", "", true, 5, "coin");
        rewards.executeRewardVideoCallback("ad-2", "", true, 5, "coin");
        // the first name ends the ad's registration, so a second callback reaches no one
        rewards.executeRewardVideoCallback("ad-1", "", true, 5, "coin");
        assertEquals(1, calls.size());

        IListenerManager downloads = IListenerManager.Stub.asInterface(
                remote(AidlManager.getInstance(app).queryBinder(AidlManager.BINDER_APP_DOWNLOAD)));
        RemoteDownloadListener listener = new RemoteDownloadListener(new TTAppDownloadListener() {
            public void onIdle() { calls.add("idle"); }
            public void onDownloadActive(long total, long current, String file, String app) {}
            public void onDownloadPaused(long total, long current, String file, String app) {}
            public void onDownloadFailed(long total, long current, String file, String app) {}
            public void onDownloadFinished(long total, String file, String app) {}
            public void onInstalled(String file, String app) {}
        });
        downloads.registerTTAppDownloadListener("key", listener);
        downloads.executeAppDownloadCallback("key", "", 0L, 0L, null, null);
        downloads.unregisterTTAppDownloadListener("key", listener);
        downloads.executeAppDownloadCallback("key", "", 0L, 0L, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[show, idle]", calls.toString());
    }

    @Test
    public void dialogButtonsThroughTheDelegateActivityReachNoAsker() {
        DialogUtils.showConfirmDialog("1", "Game", new DialogUtils.DialogActionListener() {
            public void onConfirm() { calls.add("confirm"); }
            public void onCancel() { calls.add("cancel"); }
            public void onDismiss() { calls.add("dismiss"); }
        }, "tag", null, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DelegateActivity.class.getName(), intent.getComponent().getClassName());

        // the intent extras' names are hidden (""): the type, put last, is all the intent keeps, so the dialog
        // shows without its title and its answer reaches no one
        DelegateActivity activity = Robolectric.buildActivity(DelegateActivity.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", calls.toString());
        assertTrue(activity.isFinishing());
    }
}
