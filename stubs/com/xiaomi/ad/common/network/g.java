package com.xiaomi.ad.common.network;

import android.content.Context;

import com.xiaomi.ad.common.util.MLog;

import java.io.IOException;

/**
 * Stand-in for the mediation SDK's asynchronous request base: a subclass builds the request
 * ({@link #a()}) and parses the answer ({@link #a(String)}); the listener gets the result or an error
 * code on the background thread. Error codes: the HTTP status of a failed answer, or one of the
 * negative constants below.
 */
public abstract class g<T> {
    public static final int ERROR_NO_REQUEST = -1;
    public static final int ERROR_NETWORK = -2;
    public static final int ERROR_PARSE = -3;

    /** The request URL. */
    public String a_5;
    public Context b;
    private d_2<T> listener;
    private volatile boolean running;

    public g(String url) {
        a_5 = url;
    }

    /** Builds the request, or null when it can't be built. */
    public abstract c_2 a();

    /** Name of the request, for the log. */
    public abstract String c();

    /** Parses the answer's body; null when it can't be parsed. */
    public abstract T a(String body);

    public void a(d_2<T> listener) {
        this.listener = listener;
    }

    /** True while a request is in flight. */
    public boolean d() {
        return running;
    }

    /** Adds a query parameter. */
    public void a(c_2 request, String key, String value) {
        request.c(key, value);
    }

    /** Starts the request in the background. */
    public void a(Context context, final int timeoutMs) {
        b = context.getApplicationContext();
        running = true;
        com.xiaomi.ad.common.util.c_2.f.submit(new Runnable() {
            @Override
            public void run() {
                execute(timeoutMs);
            }
        });
    }

    private void execute(int timeoutMs) {
        T result = null;
        int error;
        try {
            c_2 request = a();
            if (request == null) {
                error = ERROR_NO_REQUEST;
            } else {
                result = a(request.execute(timeoutMs));
                error = result == null ? ERROR_PARSE : 0;
            }
        } catch (c_2.HttpError e) {
            error = e.status;
        } catch (IOException e) {
            MLog.w(c(), String.valueOf(e));
            error = ERROR_NETWORK;
        } catch (RuntimeException e) {
            MLog.e(c(), "request failed", e);
            error = ERROR_NO_REQUEST;
        } finally {
            running = false;
        }
        d_2<T> l = listener;
        if (l == null) {
            return;
        }
        if (result != null) {
            l.a(result);
        } else {
            l.a(error);
        }
    }

    public interface d_2<T> {
        void a(T result);

        void a(int errorCode);
    }
}
