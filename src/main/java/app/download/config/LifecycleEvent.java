package app.download.config;

public enum LifecycleEvent {
    SUCCESS, FAILURE
}
