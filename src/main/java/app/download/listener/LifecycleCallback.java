package app.download.listener;

public interface LifecycleCallback {
    void onSuccess();

    void onFailure();
}
