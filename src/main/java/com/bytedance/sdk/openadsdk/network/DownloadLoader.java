package com.bytedance.sdk.openadsdk.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.utils.LogUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.lib.net.core.log.RetryPolicy;
import app.log.ErrorCause;
import app.log.Response2;
import app.log.RequestQueue;
import app.log.RequestQueueFactory;
import app.net.HttpStack;
import lib.net.core.http.request.FileDownloadRequest;
import net.lib.http.core.download.Downloader;

/** The SDK's network loader: the HTTP stack its fetches share, when one has been given, and its request queue, and ad images loaded into their views. */
public class DownloadLoader {
    private static volatile HttpStack httpStack;
    private static volatile DownloadLoader instance;
    private final RequestQueue requestQueue;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    private DownloadLoader(Context context) {
        requestQueue = RequestQueueFactory.newRequestQueue(context, httpStack);
    }

    public static DownloadLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadLoader.class) {
                if (instance == null) {
                    instance = new DownloadLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static RetryPolicy createRetryPolicy() {
        return new RetryPolicy();
    }

    public static HttpStack getHttpStack() {
        return httpStack;
    }

    /**
     * Downloads url on the request queue into the file the listener names for the server's ETag (unless the
     * listener already has a file for it) and tells the listener how it went, off the main thread.
     */
    public void download(final String url, final Downloader.Listener listener) {
        File cached = listener.getCachedFile(url);
        if (cached != null) {
            listener.onSuccess(Response2.success(cached, null));
            return;
        }
        new FileDownloadRequest(null, url, new Response2.ResponseCallback<File>() {
            @Override
            public void onResponse(Response2<File> response) {
                long length = response.result.length();
                listener.onFileSaved(url, response.result);
                listener.onProgress(length, length);
                listener.onSuccess(response);
            }

            @Override
            public void onIntermediateResponse(Response2<File> response) {
                listener.onError(response);
            }
        }) {
            @Override
            protected File getTargetFile(ErrorCause response) {
                return listener.getTargetFile(response.responseHeaders == null ? null : response.responseHeaders.get("ETag"));
            }
        }.build(requestQueue);
    }

    /** Fetches the image at url off the main thread and shows it in the view. */
    public void loadImage(final String url, ImageView imageView) {
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        final WeakReference<ImageView> viewRef = new WeakReference<>(imageView);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageView view = viewRef.get();
                        if (view != null) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            LogUtils.e("DownloadLoader", "image " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
