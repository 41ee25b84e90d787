package app.common.data;

/** How an ad download is reported: its event tag, its referrer and whether v3 events are sent. */
public interface AppConfig {
    String getAppKey();

    String getAppSecret();

    boolean isPremium();
}
