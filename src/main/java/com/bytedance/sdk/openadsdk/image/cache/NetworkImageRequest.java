package com.bytedance.sdk.openadsdk.image.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.log.ErrorCause;
import app.log.HttpRequestInfo;
import app.log.Response2;

/**
 * A GET of an image's bytes through the request queue. The bytes are written to the image cache
 * under the loader's key, then handed to the listener as data and as the result.
 */
public class NetworkImageRequest extends HttpRequestInfo<byte[]> {

    public interface Listener {
        void onSuccess(Response2<byte[]> response);

        void onData(String url, byte[] data);

        void onFailure(Response2<byte[]> response);
    }

    public final Listener listener;
    public final String cacheKey;

    public NetworkImageRequest(String url, Listener listener, int width, int height, ImageView.ScaleType scaleType,
                               Bitmap.Config config) {
        super(0, url);
        this.listener = listener;
        this.cacheKey = ImageCache.getInstance().getCacheKey(url, width, height, scaleType);
    }

    @Override
    public Response2<byte[]> parseNetworkResponse(ErrorCause response) {
        ImageCache.getInstance().putBytes(cacheKey, response.data);
        return Response2.success(response.data, null);
    }

    @Override
    public void deliverSuccess(Response2<byte[]> response) {
        if (listener != null) {
            listener.onData(getUrl(), response.result);
            listener.onSuccess(response);
        }
    }

    @Override
    public void deliverError(Response2<byte[]> response) {
        if (listener != null) {
            listener.onFailure(response);
        }
    }
}
