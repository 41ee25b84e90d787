package com.rendavio.rodlopoa;

import org.json.JSONObject;

/** Where the device SDK tells the app about its ids and events; the app sets the listener. */
public class SdkCallbacks {
    public interface Listener {
        void onEvent(String name, JSONObject data);

        void onRemoteIdGet(boolean changed, String oldId, String newId, String oldSecondId, String newSecondId,
                           String oldThirdId, String newThirdId);

        void onIdLoaded(String id, String secondId, String thirdId);
    }

    public static final Listener NONE = new Listener() {
        @Override public void onEvent(String name, JSONObject data) {}
        @Override public void onRemoteIdGet(boolean changed, String oldId, String newId, String oldSecondId,
                                            String newSecondId, String oldThirdId, String newThirdId) {}
        @Override public void onIdLoaded(String id, String secondId, String thirdId) {}
    };

    public static volatile Listener listener;

    public static void setListener(Listener newListener) {
        listener = newListener;
    }

    public static Listener getListener() {
        Listener current = listener;
        return current != null ? current : NONE;
    }

    public static void dispatch(String name, JSONObject data) {
        getListener().onEvent(name, data);
    }
}
