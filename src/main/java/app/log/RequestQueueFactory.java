/*
 * Builds an already-started RequestQueue with a disk cache in a subdirectory of the SDK cache
 * path. Without an HttpStack it uses an OkHttpStack wrapped in HttpStackNetwork, and it keeps the
 * default four network threads.
 */
package app.log;

import android.content.Context;

import com.rendavio.rodlopoa.StringDecoder;

import app.net.HttpStack;
import app.net.Network2;
import app.core.Sdk;

import java.io.File;

public class RequestQueueFactory {

    public static RequestQueue newRequestQueue(Context context) {
        return newRequestQueue(context, (HttpStack) null);
    }

    public static RequestQueue newRequestQueue(Context context, HttpStack stack) {
        if (stack == null) {
            stack= new OkHttpStack();
        }
        return newRequestQueue(context, new HttpStackNetwork(stack));
    }

    public static RequestQueue newRequestQueue(Context context, Network2 network) {
        File cacheDir = new File(Sdk.getCachePath(context), StringDecoder.decode(""));
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
        queue.start();
        return queue;
    }
}
