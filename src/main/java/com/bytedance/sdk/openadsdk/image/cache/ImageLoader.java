/*
 * Delivers image bytes to listeners, from ImageCache when present and otherwise through one
 * NetworkImageRequest per cache key on the RequestQueue. load posts onStart to the main thread and
 * moves the lookup to the IO pool, where startLoad either posts a cache hit back to the main
 * thread or registers the listener on a LoadTask in pendingRequests. A listener whose key is
 * already in flight joins the existing task instead of starting another request. When the request
 * ends, the task is removed and each joined listener gets onSuccess or onFailure once.
 */
package com.bytedance.sdk.openadsdk.image.cache;

import static com.rendavio.rodlopoa.StringDecoder.decode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import app.error.BaseError;
import app.log.RequestQueue;
import app.log.Response2;

import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.utils.LogUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImageLoader {

    /**
     * Static, so all loaders share it; the boolean load overload sets it, and startLoad and
     * ImageCache.putBytes read it later on other threads, so a later call with a different value
     * can change which directory an earlier queued load uses.
     */
    public static boolean useDiskCache;
    //1：缓存，2：网络
    public static volatile int source;
    /**
     * onStart and cache hits are posted through this main-looper handler; the network callbacks
     * below call listeners directly without posting.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final RequestQueue requestQueue;
    /**
     * Maps a cache key to its in-flight LoadTask; startLoad locks on this map to make
     * check-and-insert atomic, and the request callbacks remove the entry when the request ends.
     */
    public final Map<String, LoadTask> pendingRequests = Collections.synchronizedMap(new HashMap<>());

    public ImageLoader(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public static EmptyCallback newEmptyCallback() {
        return new EmptyCallback();
    }

    /**
     * The callbacks find their task by the cache key captured here, not by URL, so every listener
     * that joined under that key is notified.
     */
    private NetworkImageRequest createRequest(final String url, final int width, final int height, final ImageView.ScaleType scaleType, final String key) {
        return new NetworkImageRequest(url, new NetworkImageRequest.Listener() {
            @Override
            public void onSuccess(Response2<byte[]> imageContainer) {
                // Removing before notifying means a startLoad arriving after this point starts a
                // new request instead of joining a finished task.
                ImageLoader.LoadTask task = pendingRequests.remove(key);
                if (task != null) {
                    task.response = imageContainer;
                    task.rawBytes = imageContainer.result;
                    ImageLoader.this.notifyCallbacks(key, url, task);
                }
            }

            @Override
            public void onData(String url, byte[] data) {
                // get rather than remove: partial data can arrive before completion while the task
                // stays pending, and each non-null listener receives each chunk.
                ImageLoader.LoadTask task = pendingRequests.get(key);
                if (task != null) {
                    for (ImageListener listener : task.listeners) {
                        if (listener != null) {
                            source = 2;
                            listener.onData(url, data);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Response2<byte[]> response) {
                LoadTask task = pendingRequests.remove(key);
                if (task != null) {
                    task.response = response;
                    // Storing the error makes isFromCache return false, so notifyCallbacks takes
                    // the failure branch.
                    task.decodedImage = response.error;
                    notifyCallbacks(key, url, task);
                }

            }
        }, width, height, scaleType, Bitmap.Config.RGB_565);
    }

    /**
     * onStart is posted before the lookup is scheduled, and a cache hit is posted to the same
     * looper only afterwards, so onStart runs before that hit's onData and onSuccess.
     */
    public void load(final String url,
                     final ImageListener listener,
                     final int maxWidth,
                     final int maxHeight,
                     final ImageView.ScaleType scaleType) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            });
        }

        ExecutorManager.getInstance().executeWrappedOnIoPool(new Runnable() {
            @Override
            public void run() {
                startLoad(url, listener, maxWidth, maxHeight, scaleType);
            }
        }, 5);
    }

    private void notifyCallbacks(String key, String url, LoadTask task) {
        if (task == null) {
            return;
        }

        // Success needs bytes and no error; a response with a null result and no error is reported
        // as a failure whose request has null imageData.
        boolean success = task.isFromCache();
        List<ImageListener> listeners = task.listeners;
        if (listeners != null) {
            for (ImageLoader.ImageListener listener : listeners) {
                if (listener != null) {
                    if (success) {
                        // Each listener gets its own ImageRequest, so request.listener points back
                        // at the receiver.
                        ImageRequest request = new ImageRequest(task.rawBytes, listener, key, url);
                        listener.onSuccess(request);
                    } else {
                        ImageRequest request = new ImageRequest(task.decodedImage, listener, key, url);
                        listener.onFailure(request);
                    }
                }
            }
            // Clearing drops the references once all listeners were called; the task is already
            // out of pendingRequests, so no later startLoad can join it.
            task.listeners.clear();
        }
    }

    private void startLoad(final String url,
                           final ImageListener listener,
                           final int maxWidth,
                           final int maxHeight,
                           final ImageView.ScaleType scaleType) {
        LogUtils.d(decode("FEMIBwEdPwRLXCZX"), decode("R3QNAAY5HApOXRUTAAkmFAAACkoCQhEDAQEmGUYY") + url);
        // Width, height and scaleType are passed, but the key comes from the URL alone.
        String cacheKey = ImageCache.getInstance().getCacheKey(url, maxWidth, maxHeight, scaleType);
        LogUtils.d(decode("FEMIBwEdPwRLXCZX"), decode("R3QNAAY5HApOXRUTAAkmFAAAClsGUAwDORAKSw==") + cacheKey);
        // The static flag picks the root directory (loadDiskEntry) or the plain cache directory
        // (loadEntry); both check memory first.
        ImageCache.Entry cacheEntry = useDiskCache ? ImageCache.getInstance().loadDiskEntry(cacheKey) : ImageCache.getInstance().loadEntry(cacheKey);

        // A cache hit never touches pendingRequests or the network and delivers onData then
        // onSuccess on the main thread.
        if (cacheEntry != null && cacheEntry.data != null) {
            final ImageRequest imageRequest = new ImageRequest(cacheEntry.data, listener, cacheKey, url);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        LogUtils.d(decode("FEMIBwEdPwRLXCZX"),
                                decode("R3QNAAY5HApOXRUTAAkmFAAAChiAj/eD3+2WxrLd+5uL2v6S6N/MtsLb2/KX7u2MlquCnvyA58WV5oQ="));
                        source = 1;
                        listener.onData(url, cacheEntry.data);
                    }
                    if (listener != null) {
                        listener.onSuccess(imageRequest);
                    }
                }
            });
            return;
        }
        LoadTask task;
        NetworkImageRequest networkRequest;
        // A one-argument synchronizedMap locks on itself, so this block is atomic with the
        // callbacks' remove, and two concurrent loads of one key produce one request.
        synchronized (this.pendingRequests) {
            task = this.pendingRequests.get(cacheKey);
            if (task != null) {
                // A null listener is dropped by addListener, so such a caller shares the existing
                // request without being notified.
                task.addListener(listener);
                return;
            }
            LogUtils.d(decode("FEMIBwEdPwRLXCZX"),
                    decode("R3QNAAY5HApOXRUTAAkmFAAACt/boIHL6pHL5s+V/9b4zlKSzvrNg/vby9GUxPGOsYaAuuNGABACHk9LE2YWClI=")
                            + url);
            networkRequest = createRequest(url, maxWidth, maxHeight, scaleType, cacheKey);
            task = new LoadTask(networkRequest, listener);
            this.pendingRequests.put(cacheKey, task);
        }
        // Queued outside the lock; the task is already registered, so a callback that fires right
        // away still finds it.
        this.requestQueue.add(networkRequest);

    }

    /**
     * Sets the shared static flag, then delegates with CENTER_INSIDE as the scale type.
     */
    public void load(String url, ImageListener listener, int width, int height, boolean useDiskCache) {
        ImageLoader.useDiskCache = useDiskCache;
        load(url, listener, width, height, ImageView.ScaleType.CENTER_INSIDE);
    }

    public interface ImageListener {
        void onStart();

        void onData(String url, byte[] data);

        void onSuccess(ImageRequest request);

        void onFailure(ImageRequest request);
    }

    public static class EmptyCallback implements ImageLoader.ImageListener {
        @Override
        public void onStart() {

        }

        @Override
        public void onData(String url, byte[] data) {

        }

        @Override
        public void onSuccess(ImageRequest request) {

        }

        @Override
        public void onFailure(ImageRequest request) {

        }
    }

    /**
     * Holds either bytes on success or a BaseError in imageData on failure; the other field is
     * null.
     */
    public static class ImageRequest {
        public final BaseError imageData;
        public final ImageLoader.ImageListener listener;
        public final String key;
        public final String url;
        public final byte[] bytes;

        public ImageRequest(BaseError imageData, ImageLoader.ImageListener listener, String key, String url) {
            this.imageData = imageData;
            this.listener = listener;
            this.key = key;
            this.url = url;
            this.bytes = null;
        }

        public ImageRequest(byte[] bytes, ImageLoader.ImageListener listener, String key, String url) {
            this.bytes = bytes;
            this.listener = listener;
            this.key = key;
            this.url = url;
            this.imageData = null;
        }
    }

    public static class LoadTask {
        public NetworkImageRequest request;
        /**
         * Copy-on-write so onData and notifyCallbacks can iterate while startLoad adds listeners
         * from another thread.
         */
        public List<ImageListener> listeners = new CopyOnWriteArrayList<>();
        /**
         * Holds the request's error; a non-null value marks the task as failed.
         */
        public BaseError decodedImage;
        public Response2 response;
        public byte[] rawBytes;

        public LoadTask(NetworkImageRequest request, ImageListener listener) {
            this.request = request;
            addListener(listener);
        }

        public void addListener(ImageListener listener) {
            if (listener != null) {
                this.listeners.add(listener);
            }
        }

        /**
         * True when no error was stored and bytes are present; notifyCallbacks uses this as its
         * success test, whatever the data's origin.
         */
        public boolean isFromCache() {
            if (this.decodedImage == null && this.rawBytes != null) {
                return true;
            }
            return false;
        }
    }

}
