// Stand-in for the mimo ad server's client (com.miui.zeus.mimo.sdk.server), which is not in this tree:
// every request is answered with no fill.
package com.miui.zeus.mimo.sdk.server;

import com.miui.zeus.mimo.sdk.server.api.ApiRequest;
import com.miui.zeus.mimo.sdk.utils.error.ErrorInfo;

public class ServerClient {

    public void execute(ApiRequest request) {
        ErrorInfo noFill = new ErrorInfo();
        noFill.setMessage("no fill");
        if (request.callback != null) {
            request.callback.onFailure(noFill);
        }
    }
}
