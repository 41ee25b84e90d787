/*
 * Groups three callback contracts as nested interfaces: a requester that takes a URL, method and
 * optional referer and answers through a ResponseCallback with HTML or an error, a load listener
 * with start, end, error and result hooks, and an event listener.
 */
package com.rendavio.rodlopoa;

import android.os.Bundle;

public interface Callbacks {
  interface Requester {
    void request(String url, String method, String referer, ResponseCallback callback);

    void request(String url, String method, ResponseCallback callback);

    interface ResponseCallback {
      void onResponse(String html);

      void onError(String url, String method, Exception exception);
    }
  }

  interface LoadListener {
    void onStart();

    void onEnd();

    void onError(String url);

    boolean onResult(Bundle result);
  }

  interface EventListener {
    void onStart();

    void onStop();

    void onEvent(String status);

    void onFailure(String errorMessage);

    boolean accept(String url);
  }
}
