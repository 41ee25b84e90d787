package app.sdk.download.loader;

import app.cache.loader.JsonReporter;
import app.cache.loader.TaskRegistry;
import app.download.DownloadTask;
import app.download.event.DownloadEventListener;
import app.download.listener.AdListener;
import app.download.status.TaskStatus;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONObject;

/** The per-download monitor and notification listener an ad download is started with. */
public class ContextProvider {
    /** Sends the engine's reports of the download of this URL as the layer's events. */
    public static AdListener buildForUrl(final String url, final JSONObject options) {
        return new AdListener() {
            @Override
            public String getAdSource() {
                return url;
            }

            @Override
            public void onReport(JSONObject data) {
                JsonReporter.getInstance().sendCustomWithJson(StringDecoder.decode(""), data, null);
            }
        };
    }

    /** Sends the download's notification events as the layer's events. */
    public static DownloadEventListener build(final JSONObject options) {
        return new DownloadEventListener() {
            @Override
            public void onEvent(int event, DownloadTask task, String packageName, String extra) {
                JSONObject json = new JSONObject();
                try {
                    json.put(StringDecoder.decode(""), event);
                    json.put(StringDecoder.decode(""), packageName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JsonReporter.getInstance().sendCustomWithJson(StringDecoder.decode(""), json,
                        TaskRegistry.getInstance().findRecord(task));
            }

            @Override
            public int getEventType() {
                return TaskStatus.DONE.ordinal();
            }
        };
    }
}
