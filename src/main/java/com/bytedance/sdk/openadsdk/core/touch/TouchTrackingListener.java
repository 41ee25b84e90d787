/*
 * Records details of touches on an ad view while acting as both its touch listener and its click
 * listener. onTouch stores raw down and up coordinates, timestamps, tool type, device and source,
 * sorts moves into drags or plain moves, and keeps the first sample seen for each action type.
 * onClick, when ClickGuard allows it, passes the recorded coordinates to the subclass's
 * onTapClick. onTouch returns false, so the view still handles the gesture and fires onClick after
 * the touch events have been recorded.
 */
package com.bytedance.sdk.openadsdk.core.touch;

import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.settings.ClickGuard;

public abstract class TouchTrackingListener implements View.OnClickListener, View.OnTouchListener {

    public int downRawX, downRawY, upRawX, upRawY;
    public long downTimestamp, upTimestamp;
    public int toolType, source, deviceId;
    /**
     * Keyed by the raw masked action; only the first sample per key is stored, and nothing here
     * clears it, so later gestures do not replace earlier samples.
     */
    public SparseArray<TouchSample> samples = new SparseArray<>();

    /**
     * Defaults to 8 px; the static block replaces it with the device's scaled touch slop.
     */
    public static int touchSlop = 8;

    /**
     * These fields are static, so the drag totals and the down time are shared by every instance
     * rather than kept per listener.
     */
    public static float lastX = 0.0f, lastY = 0.0f, totalDeltaX = 0.0f, totalDeltaY = 0.0f;
    public static long downTime = 0;

    static {
        if (ViewConfiguration.get(SdkContext.getContext()) != null) {
            touchSlop = ViewConfiguration.get(SdkContext.getContext()).getScaledTouchSlop();
        }
    }

    @Override
    public void onClick(View view) {
        if (!ClickGuard.isClickAllowed()) {
            return;
        }

        onTapClick(view, downRawX, downRawY, upRawX, upRawY);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Recorded action codes: 0 down, 1 drag, 2 move, 3 up, 4 cancel
        int action = -1;

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                action = 0;
                downRawX = (int) motionEvent.getRawX();
                downRawY = (int) motionEvent.getRawY();
                downTimestamp = System.currentTimeMillis();
                toolType = motionEvent.getToolType(0);
                deviceId = motionEvent.getDeviceId();
                source = motionEvent.getSource();
                downTime = System.currentTimeMillis();
                lastX = motionEvent.getX();
                lastY = motionEvent.getY();
                totalDeltaX = 0;
                totalDeltaY = 0;
                break;
            case MotionEvent.ACTION_UP:
                action = 3;
                upRawX = (int) motionEvent.getRawX();
                upRawY = (int) motionEvent.getRawY();
                upTimestamp = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                totalDeltaX += Math.abs(motionEvent.getX() - lastX);
                totalDeltaY += Math.abs(motionEvent.getY() - lastY);
                lastX = motionEvent.getX();
                lastY = motionEvent.getY();
                // A move counts as a drag (1) only when more than 200 ms have passed since down
                // and the summed absolute travel on either axis exceeds the slop. Example: with a
                // slop of 8, x steps of 5 and 4 px total 9, which qualifies after 200 ms.
                if (System.currentTimeMillis() - downTime > 200 && (totalDeltaX > touchSlop || totalDeltaY > touchSlop)) {
                    action = 1;
                } else {
                    action = 2;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                action = 4;
                break;
        }

        // Other masked actions, such as a second pointer going down, are stored with action -1.
        if (samples.get(motionEvent.getActionMasked()) == null) {
            samples.put(motionEvent.getActionMasked(), new TouchSample(action, motionEvent.getSize(), motionEvent.getPressure(), System.currentTimeMillis()));
        }

        return false;
    }

    /**
     * Receives the raw screen coordinates of the last down and up events as recorded by onTouch.
     */
    public abstract void onTapClick(View view, int downX, int downY, int upX, int upY);

    /**
     * One recorded touch: the action code from onTouch, contact size and pressure from the
     * MotionEvent, and the wall-clock time in milliseconds.
     */
    public static class TouchSample {
        public int action = -1;
        public double size, pressure;
        public long time;

        public TouchSample(int action, double size, double pressure, long time) {
            this.action = action;
            this.size = size;
            this.pressure = pressure;
            this.time = time;
        }
    }
}
