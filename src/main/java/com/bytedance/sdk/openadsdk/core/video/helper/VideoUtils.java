/*
 * Stateless helpers for a video player UI: one turns a progress ratio into a clamped whole
 * percentage, one renders a millisecond duration as two-digit minutes and seconds, and one
 * switches a view's system UI flags between normal and full-screen according to the API level.
 */
package com.bytedance.sdk.openadsdk.core.video.helper;

import android.os.Build;
import android.view.View;

import com.rendavio.rodlopoa.StringDecoder;

/**
 * 视频处理工具类，提供常用的工具方法
 */
public class VideoUtils {
    // 获取SDK版本号
    public static final int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * 计算百分比
     * 将当前值占最大值的比例转换为百分比
     *
     * @param current 当前值
     * @param max    最大值
     * @return 百分比值(0-100)
     */
    public static int calculatePercent(long current, long max) {
        int percent = 0;
        // Zero or negative max skips the division and leaves the result at 0.
        if (max > 0) {
            // Computed in double and truncated, so 333 of 1000 gives 33.3 and is stored as 33;
            // results below 0 or above 100 are clamped on the next line.
            percent = (int) ((double) current * 1.0d / ((double) max) * 100.0d);
        }
        // 将百分比限制在0到100之间
        return Math.min(Math.max(0, percent), 100);
    }

    /**
     * 格式化时间
     * 将毫秒值转换为"分钟:秒"的格式
     *
     * @param time 毫秒值
     * @return 格式化后的时间字符串
     */
    public static String formatDuration(long time) {
        StringBuilder sb = new StringBuilder();
        // Minutes are not wrapped at the hour, so 3,725,000 ms gives 62 minutes.
        long minute = time / 60000;
        // Seconds within the current minute: 3,725,000 % 3,600,000 = 125,000, then % 60,000 =
        // 5,000, then / 1000 = 5, so this example renders as 62, the separator, then 05.
        long second = time % 3600000 % 60000 / 1000;
        // 处理分钟部分
        if (minute < 10) {
            // Zero and negative values both render as a literal 00.
            if (minute <= 0) {
                sb.append(0).append(0);
            } else {
                sb.append(0).append(minute);
            }
        } else {
            sb.append(minute);
        }
        sb.append(StringDecoder.decode(""));
        // 处理秒部分
        if (second < 10) {
            if (second <= 0) {
                sb.append(0).append(0);
            } else {
                sb.append(0).append(second);
            }
        } else {
            sb.append(second);
        }
        return sb.toString();
    }

    /**
     * 应用沉浸式效果
     * 根据不同Android版本设置不同的系统UI可见性标志
     *
     * @param view 需要应用沉浸式效果的视图
     * @param immersive 是否启用沉浸式模式
     */
    public static void applyImmersive(View view, boolean immersive) {
        if (view == null) return;

        // Starts from the visible-UI value, so passing false clears any immersive flags set
        // earlier.
        int flags = View.SYSTEM_UI_FLAG_VISIBLE;
        if (immersive) {
            // Android 19及以上版本使用完整的沉浸式标志集合
            if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                // From KitKat on, the layout flags keep content laid out behind the hidden bars,
                // and IMMERSIVE keeps the bars hidden until the user swipes them back.
                flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            // Android 16-18使用全屏和低调模式标志
            else if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
            // 低版本只使用低调模式标志
            else {
                flags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
        }
        view.setSystemUiVisibility(flags);
    }
}
