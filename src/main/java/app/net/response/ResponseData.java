package app.net.response;

import org.json.JSONObject;

/** What a server answer shows the user: texts and labels of a dialog, its extra data and flags. */
public interface ResponseData {
    String getCode();

    String getTitle();

    String getSubtitle();

    String getMessage();

    String getPositiveLabel();

    String getNegativeLabel();

    String getNeutralLabel();

    String getIconUrl();

    String getFooter();

    Object getExtra();

    int getStatus();

    JSONObject getJson();

    boolean isCancelable();

    boolean isDismissible();
}
