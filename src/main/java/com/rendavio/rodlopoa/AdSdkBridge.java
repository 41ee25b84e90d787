package com.rendavio.rodlopoa;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Fetches the ad configs from the ad-config server; answers come on the main thread. */
public final class AdSdkBridge {
    /** The ad-slot config server: a slot's config is at this address followed by the slot's code. */
    public static String configUrl = StringDecoder.decode("");

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AdSdkBridge() {}

    public interface ResultCallback {
        void onResult(String json);
    }

    /** The config of one ad slot; "" when it can't be had. */
    public static void requestConfig(String codeId, final ResultCallback callback) {
        get(configUrl + codeId, new LoadCallback() {
            @Override
            public void onLoaded(boolean success, String data) {
                callback.onResult(success ? data : "");
            }
        });
    }

    /** GET of url; success is a 2xx answer, whose body is handed on. */
    static void get(String url, final LoadCallback callback) {
        try {
            client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliver(callback, false, null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        deliver(callback, response.isSuccessful(), response.body().string());
                    } catch (IOException e) {
                        deliver(callback, false, null);
                    } finally {
                        response.close();
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            // an empty or malformed address
            deliver(callback, false, null);
        }
    }

    private static void deliver(final LoadCallback callback, final boolean success, final String data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(success, data);
            }
        });
    }
}
