package com.miui.zeus.mimo.sdk.server.invoker;

import com.miui.zeus.mimo.sdk.server.api.ApiRequest;

public interface ServerInvoker {
    void request(ApiRequest apiRequest);
}
