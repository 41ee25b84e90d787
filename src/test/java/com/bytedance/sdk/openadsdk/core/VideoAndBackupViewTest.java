package com.bytedance.sdk.openadsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.core.backup.ExpressBackupView;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressView;
import com.bytedance.sdk.openadsdk.core.touch.TouchTrackingListener;
import com.bytedance.sdk.openadsdk.core.video.controller.BaseVideoController;
import com.bytedance.sdk.openadsdk.core.video.helper.VideoFrameLoader;
import com.bytedance.sdk.openadsdk.core.video.helper.VideoUtils;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.FullscreenListener;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoController;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoAndBackupViewTest {
    private static final String VIDEO = "http://127.0.0.1/ad.mp4";

    /**
     * The controller's layout is looked up by a hidden name (""), which no resource can carry; this
     * screen's resources answer layout look-ups with a framework ViewGroup layout so the video can show.
     */
    public static class VideoScreen extends Activity {
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources base = super.getResources();
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public int getIdentifier(String name, String type, String defPackage) {
                        return "layout".equals(type) ? android.R.layout.simple_list_item_2
                                : super.getIdentifier(name, type, defPackage);
                    }
                };
            }
            return resources;
        }
    }

    /** An ad model read through AdInfo: the named getters answer the given values, the rest their defaults. */
    private static AdInfo ad(Map<String, Object> values) {
        return (AdInfo) Proxy.newProxyInstance(AdInfo.class.getClassLoader(), new Class<?>[]{AdInfo.class},
                (proxy, method, args) -> values.containsKey(method.getName()) ? values.get(method.getName())
                        : method.getReturnType() == int.class ? (Object) 0 : null);
    }

    private static class Controller extends BaseVideoController {
        final List<String> events = new ArrayList<>();

        Controller(Activity activity, ViewGroup container) {
            super(activity, container, ad(new HashMap<>()));
        }

        @Override public int getVideoType() { return 0; }
        @Override public void onVideoPause() { events.add("pause"); }
        @Override public void onVideoStop() { events.add("stop"); }
        @Override public void onFirstPlay() { events.add("played"); }
        @Override public void onPlayReady() { events.add("ready"); }
        @Override public void onProgressTick() { events.add("prepared"); }
        @Override public void onVideoError(int what, int extra) { events.add("error " + what); }
    }

    private static Controller controllerOnScreen(Activity activity) {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return new Controller(activity, container);
    }

    /** The render view's surface comes from the window's drawing, which Robolectric doesn't do. */
    private static void surfaceReady(Controller controller) {
        TextureView view = (TextureView) controller.getVideoLayout().getRenderView();
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 16, 9);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aVideoStartsReportsProgressPausesResumesAndCompletes() {
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(3000, 100);
        media.scheduleInfoAtOffset(1, 3, 0); // the first frame is drawn
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), media);
        Controller controller = controllerOnScreen(Robolectric.setupActivity(VideoScreen.class));
        final List<Long> progress = new ArrayList<>();
        final int[] completePercent = {-1};
        controller.setPlayerStateListener(new NativeVideoController.PlayerStateListener() {
            @Override public void onBufferTimeout() { }
            @Override public void onProgressUpdate(long current, long total) { progress.add(current); }
            @Override public void onComplete(long elapsedMillis, int percent) { completePercent[0] = percent; }
            @Override public void onError(long elapsedMillis, int percent) { fail("error " + percent); }
        });

        assertTrue(controller.startVideo(VIDEO, null, 16, 9, null, null, 0, false));
        assertSame(controller.container, controller.getVideoLayout().root.getParent());
        assertNull(controller.getMediaPlayer().getMediaPlayer()); // it waits for the surface
        surfaceReady(controller);
        idle(1500);
        assertTrue(controller.getMediaPlayer().isPlaying());
        assertEquals(List.of("ready"), controller.events);
        assertEquals(3000, controller.getDuration());
        assertFalse(progress.isEmpty());

        controller.pause();
        assertTrue(controller.getMediaPlayer().isPaused());
        assertEquals(List.of("ready", "pause"), controller.events);

        controller.resume();
        idle(3000);
        assertTrue(completePercent[0] > 90); // the share played as last polled, every 200 ms
        assertEquals(List.of("ready", "pause", "played"), controller.events);
        assertEquals(3000, controller.getCurrentPosition());
        controller.release();
        // an unmuted touch after release finds no player and shows the controls
        controller.setMuted(false);
        controller.onTouchStateChanged(null, null, true, false);
    }

    @Test
    public void fullscreenTurnsTheScreenToLandscapeWithoutTheStatusBarAndBack() {
        Activity activity = Robolectric.setupActivity(VideoScreen.class);
        Controller controller = controllerOnScreen(activity);
        final List<Boolean> changes = new ArrayList<>();
        FullscreenListener listener = changes::add;
        controller.setFullscreenListener(listener);
        controller.startVideo(VIDEO, null, 16, 9, null, null, 0, false);
        View videoView = controller.getVideoLayout().root;
        int fullscreenFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;

        controller.onFullscreenToggle(controller.getVideoLayout(), videoView);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(fullscreenFlag, activity.getWindow().getAttributes().flags & fullscreenFlag);
        assertSame(activity.findViewById(android.R.id.content), videoView.getParent());

        controller.onFullscreenToggle(controller.getVideoLayout(), videoView);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(0, activity.getWindow().getAttributes().flags & fullscreenFlag);
        assertSame(controller.container, videoView.getParent());
        assertEquals(List.of(true, false), changes);
        controller.release();
    }

    @Test
    public void aVideoThatCannotBeOpenedReachesTheErrorHook() {
        ShadowMediaPlayer.addException(DataSource.toDataSource(VIDEO), new java.io.IOException("gone"));
        Controller controller = controllerOnScreen(Robolectric.setupActivity(VideoScreen.class));
        controller.startVideo(VIDEO, null, 16, 9, null, null, 0, false);
        surfaceReady(controller);
        idle(100);
        assertEquals(List.of("error 308"), controller.events);
        assertFalse(controller.getMediaPlayer().isPlaying());
        controller.release();
    }

    @Test
    public void aFrameIsGrabbedAtItsTimeAndAnUnknownVideoGivesNull() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(VIDEO, new HashMap<>(), 2_000_000L, frame);
        final List<Bitmap> frames = new ArrayList<>();
        VideoFrameLoader.loadFrame(2000, VIDEO, frames::add);
        VideoFrameLoader.loadFrame(2000, "http://127.0.0.1/none.mp4", frames::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, frames.size());
        assertTrue(frame.sameAs(frames.get(0)));
        assertNull(frames.get(1));
    }

    @Test
    public void theBackupViewTakesTheClosestPresetSizeInItsExpressViewThenStopsAtItsHiddenLayoutName() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        NativeExpressView expressView = new NativeExpressView(activity, 200, 300); // 2:3, the 300x450 preset
        ExpressBackupView backup = new ExpressBackupView(activity);
        Map<String, Object> values = new HashMap<>();
        values.put("getTitle", "Title");
        values.put("getButtonText", "Install");
        try {
            backup.bind(ad(values), expressView, null);
            fail("the layout's name is hidden, so no layout is found");
        } catch (Resources.NotFoundException expected) {
        }
        float density = activity.getResources().getDisplayMetrics().density;
        assertSame(expressView, backup.getParent());
        assertEquals((int) (200 * density + 0.5f), backup.getLayoutParams().width);
        assertEquals((int) (300 * density + 0.5f), backup.getLayoutParams().height);
    }

    @Test
    public void aSecondGestureStartsItsDragCountFromItsOwnDown() throws InterruptedException {
        SdkContext.init(RuntimeEnvironment.getApplication());
        View view = new View(RuntimeEnvironment.getApplication());
        TouchTrackingListener listener = null;
        for (int gesture = 0; gesture < 2; gesture++) {
            listener = new TouchTrackingListener() {
                @Override
                public void onTapClick(View v, int downX, int downY, int upX, int upY) {
                }
            };
            listener.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
            if (gesture == 1) {
                Thread.sleep(250); // a move counts as a drag only after 200 ms
            }
            int to = gesture == 0 ? 400 : 101; // the first gesture moves far, the second by one pixel
            listener.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to, to, 0));
        }
        assertEquals(2, listener.samples.get(MotionEvent.ACTION_MOVE).action); // a plain move, not a drag
    }

    @Test
    public void immersiveHidesTheSystemBarsAndNotImmersiveShowsThem() {
        View view = new View(RuntimeEnvironment.getApplication());
        VideoUtils.applyImmersive(view, true);
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, view.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        VideoUtils.applyImmersive(view, false);
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, view.getSystemUiVisibility());
    }
}
