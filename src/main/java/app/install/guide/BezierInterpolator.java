package app.install.guide;

import android.animation.TimeInterpolator;
import android.view.animation.PathInterpolator;

/** A cubic Bezier easing through the control points (x1, y1) and (x2, y2). */
public class BezierInterpolator implements TimeInterpolator {
    private final PathInterpolator curve;

    public BezierInterpolator(float x1, float y1, float x2, float y2) {
        curve = new PathInterpolator(x1, y1, x2, y2);
    }

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
