// Stand-in for the mimo ad-server protocol (com.miui.zeus.mimo.sdk.server.api): one served ad's tracking data.
package com.miui.zeus.mimo.sdk.server.api;

import java.util.List;

public class AdData {
    private final String requestId;
    private final List<String> viewMonitorUrls;
    private final List<String> clickMonitorUrls;

    public AdData(String requestId, List<String> viewMonitorUrls, List<String> clickMonitorUrls) {
        this.requestId = requestId;
        this.viewMonitorUrls = viewMonitorUrls;
        this.clickMonitorUrls = clickMonitorUrls;
    }

    public String getRequestId() {
        return requestId;
    }

    public List<String> getViewMonitorUrls() {
        return viewMonitorUrls;
    }

    public List<String> getClickMonitorUrls() {
        return clickMonitorUrls;
    }
}
