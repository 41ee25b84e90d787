// Stand-in for the mimo ad-server protocol (com.miui.zeus.mimo.sdk.server.api): one ad request and its answer's callback.
package com.miui.zeus.mimo.sdk.server.api;

import com.miui.zeus.mimo.sdk.utils.error.ErrorInfo;

public class ApiRequest {
    public Callback callback;

    public interface Callback {
        void onFailure(ErrorInfo errorInfo);
    }
}
