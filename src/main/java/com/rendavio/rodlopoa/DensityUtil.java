package com.rendavio.rodlopoa;

import android.content.Context;

public final class DensityUtil {
    private DensityUtil() {}

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
