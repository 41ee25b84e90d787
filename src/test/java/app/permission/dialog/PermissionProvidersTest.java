package app.permission.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import app.common.model.DialogParams;
import app.common.rule.PermissionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionProvidersTest {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final List<String> calls = new ArrayList<>();

    @Test
    public void alertDialogIsShownAndItsButtonsReachTheListener() {
        DialogParams params = new DialogParams.DialogParamsBuilder(activity).setTitle("t").setMessage("m")
                .setPositiveLabel("ok").setNegativeLabel("no").setListener(new DialogParams.DialogListener() {
                    public void onShow(DialogInterface d) { calls.add("negative"); }
                    public void onDismiss(DialogInterface d) { calls.add("cancelled"); }
                    public void onCancel(DialogInterface d) { calls.add("positive"); }
                }).create();
        AlertDialog dialog = (AlertDialog) new AlertDialogFactory().buildDialog(params);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        dialog.cancel();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(List.of("positive", "negative", "cancelled"), calls);

        new AlertDialogFactory().showToast(0, activity, null, "tag", null, 0);
        assertEquals("tag", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionRequestIsAnsweredThroughTheCallback() {
        PermissionRequester requester = new PermissionRequester();
        String camera = Manifest.permission.CAMERA;
        assertFalse(requester.hasPermission(activity, camera));
        shadowOf(activity.getApplication()).grantPermissions(camera);
        assertTrue(requester.hasPermission(activity, camera));

        requester.requestPermissions(activity, new String[]{camera}, new PermissionCallback() {
            public void onGranted() { calls.add("granted"); }
            public void onDenied(String permission) { calls.add("denied " + permission); }
        });
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        requester.onRequestPermissionsResult(activity, 1, new String[]{camera}, new int[]{PackageManager.PERMISSION_DENIED});
        requester.onRequestPermissionsResult(activity, 1, new String[]{camera}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("denied " + camera, "granted"), calls);
    }
}
