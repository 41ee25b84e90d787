package com.rendavio.rodlopoa;

/** Answer of a config request: whether it was fetched, and its body. */
public interface LoadCallback {
    void onLoaded(boolean success, String data);
}
