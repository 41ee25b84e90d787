/*
 * Grabs one still image from a video at a given millisecond offset without blocking the caller.
 * loadFrame builds a FrameTask that holds the callback and the offset, then starts it with the
 * path. doInBackground opens the source with MediaMetadataRetriever and pulls the frame nearest
 * that time. onPostExecute then hands the Bitmap, or null if anything failed, to the callback on
 * the main thread.
 */
package com.bytedance.sdk.openadsdk.core.video.helper;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.HashMap;

/**
 * 视频帧加载器
 * 用于异步加载和提取视频指定时间点的帧图像
 * 常用于视频预览、缩略图生成等场景
 */
public class VideoFrameLoader {

    /**
     * 加载视频指定时间的帧
     *
     * @param timeMs 需要获取的视频时间点（毫秒）
     * @param path 视频路径
     * @param callback 帧加载完成的回调
     */
    public static void loadFrame(long timeMs, String path, FrameCallback callback) {
        // 创建并执行异步任务来处理视频帧的提取
        new FrameTask(callback, timeMs).execute(path);
    }

    /**
     * 视频帧加载完成的回调接口
     */
    public interface FrameCallback {
        /**
         * 帧加载完成时的回调
         *
         * @param bitmap 提取出的视频帧图像
         */
        void onFrameReady(Bitmap bitmap);
    }

    /**
     * 异步任务类
     * 在后台线程中提取视频帧，然后在主线程中回调结果
     */
    public static class FrameTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * May be null; onPostExecute then discards the frame without telling anyone.
         */
        public FrameCallback callback;
        /**
         * Kept in milliseconds and multiplied by 1000 only at the retriever call, which expects
         * microseconds, so 2500 ms becomes 2,500,000 µs.
         */
        public long positionMs = 0;

        /**
         * 构造函数
         *
         * @param callback 帧加载完成的回调
         * @param positionMs 需要获取的视频时间点（毫秒）
         */
        public FrameTask(FrameCallback callback, long positionMs) {
            this.callback = callback;
            this.positionMs = positionMs;
        }

        /**
         * 在后台线程中执行的帧提取操作
         *
         * @param videoPaths 视频路径数组（只使用第一个路径）
         * @return 提取的视频帧图像，如果失败则返回null
         */
        @Override
        public Bitmap doInBackground(String... videoPaths) {
            // Stays null if any step throws, so the callback gets null instead of an exception.
            Bitmap frameBitmap = null;
            try {
                // 创建MediaMetadataRetriever对象用于提取视频帧
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                // Only the first argument is read; executing with no path throws inside the try
                // and ends with a null result.
                String videoPath = videoPaths[0];

                // 根据路径前缀选择设置数据源的方式
                if (videoPath.startsWith(StringDecoder.decode(""))) {
                    // 使用带请求头的方式设置数据源
                    retriever.setDataSource(videoPath, new HashMap());
                } else {
                    // 直接设置路径
                    retriever.setDataSource(videoPath);
                }

                // 获取指定时间的视频帧
                // 注意getFrameAtTime的参数是微秒，所以需要乘以1000
                frameBitmap = retriever.getFrameAtTime(positionMs * 1000,
                        MediaMetadataRetriever.OPTION_CLOSEST);

                // 释放资源
                retriever.release();
            } catch (Throwable e) {
                // Catching Throwable covers bad paths, unreachable sources and decoder errors
                // alike; the failure is only logged and the method falls through to return null.
                LogUtils.logException(StringDecoder.decode(""), StringDecoder.decode(""), e);
            }
            return frameBitmap;
        }

        /**
         * 在主线程中执行的回调
         *
         * @param result 提取的视频帧图像
         */
        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A null callback still lets the task run, but its frame is dropped.
            if (callback != null) {
                // 将提取结果回调给调用方
                callback.onFrameReady(result);
            }
        }
    }
}
