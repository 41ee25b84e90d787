package com.ss.android.downloadlib.guide.install;

import app.cache.loader.PackageUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rendavio.rodlopoa.StringDecoder;

public class ClipImageView extends ImageView {

    public boolean clip = false;
    public Path clipPath;
    public RectF rect;

    public float[] radii;

    public Paint paint;

    public ClipImageView(Context context) {
        super(context);
        init(context);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClipImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        clipPath = new Path();
        rect = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(PackageUtils.dpToPx(context, 0.5f));
        paint.setColor(Color.parseColor(StringDecoder.decode("")));
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (clip && radii != null) {
            clipPath.reset();
            rect.set(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(rect, radii, Path.Direction.CW);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }

    public void setClip(boolean clip) {
        this.clip = clip;
    }

    public void setRadius(float[] r) {
        if (r != null && r.length == 8) {
            radii = r;
        }
    }

    public void setRoundRadius(int r) {
        if (r > 0) {
            float[] radius = new float[]{r, r, r, r, r, r, r, r};
            setRadius(radius);
        }
    }
}
