package com.rendavio.rodlopoa;

/** A result callback that also wants the loaded splash ad kept (see SplashAdTrackingListener). */
public interface ExtendedResultCallback extends ResultCallback {
}
