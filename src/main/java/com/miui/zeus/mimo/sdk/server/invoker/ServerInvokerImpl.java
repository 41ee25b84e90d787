/*
 * Sends API requests through one shared ServerClient after a network check. request fails the
 * request's callback at once when no network is connected. On any connected network other than
 * Wi-Fi or Ethernet it only logs a warning and still passes the request to ServerClient.execute.
 * getInstance creates the single instance lazily, using double-checked locking.
 */
package com.miui.zeus.mimo.sdk.server.invoker;

import android.content.Context;

import com.miui.zeus.mimo.sdk.server.ServerClient;
import com.miui.zeus.mimo.sdk.server.api.ApiRequest;
import com.miui.zeus.mimo.sdk.utils.AppContext;
import com.miui.zeus.mimo.sdk.utils.Log2;
import com.miui.zeus.mimo.sdk.utils.error.ErrorInfo;
import com.miui.zeus.mimo.sdk.utils.network.NetworkType;
import com.miui.zeus.mimo.sdk.utils.network.NetworkUtils;
import com.rendavio.rodlopoa.StringDecoder;

public class ServerInvokerImpl implements ServerInvoker {
    public static final String TAG = StringDecoder.decode("");
    /**
     * Set once by getInstance and returned by every later call.
     */
    public static ServerInvokerImpl instance;
    public ServerClient serverClient = new ServerClient();

    public static ServerInvoker getInstance() {
        if (instance == null) {
            synchronized (ServerInvokerImpl.class) {
                // Checked again inside the lock, so two threads that both saw null still create
                // only one instance.
                if (instance == null) {
                    instance = new ServerInvokerImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void request(ApiRequest apiRequest) {
        Log2.debug(TAG, StringDecoder.decode(""));
        try {
            Context context = AppContext.getContext();
            // With no connection the request never reaches serverClient: onFailure is the caller's
            // only signal, and the return skips execute.
            if (!NetworkUtils.isConnected(context)) {
                Log2.error(TAG, StringDecoder.decode(""));
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setMessage(StringDecoder.decode(""));
                apiRequest.callback.onFailure(errorInfo);
                return;
            }
            boolean isWifi = (NetworkUtils.isNetworkType(context, NetworkType.WIFI.getValue()) ||
                    (NetworkUtils.isNetworkType(context, NetworkType.ETHERNET.getValue())));
            // Mobile data is not blocked; the request goes ahead after the warning.
            if (!isWifi) {
                Log2.warn(TAG, StringDecoder.decode(""));
            }
            Log2.debug(TAG, StringDecoder.decode(""));
            serverClient.execute(apiRequest);
        } catch (Exception e) {
            Log2.error(TAG, StringDecoder.decode(""), e);
        }
    }
}
