package app.download.listener;

import org.json.JSONObject;

/** The ad side's receiver of download reports. */
public interface AdListener {
    String getAdSource();

    void onReport(JSONObject data);
}
