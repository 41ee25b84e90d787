package com.miui.zeus.mimo.sdk.utils.analytics;

/** Ad events the tracker sends: {@code b} a click, {@code c} a view. */
public enum AnalyticsEvent {
    b,
    c
}
