package app.download.service;

/** The host app's identity as reported with download statistics. */
public interface RemoteConfig {
    String getId();

    String getChannel();

    int getLevel();
}
