package com.mi.milink.sdk.event;

/** Stands in for the MiLink SDK's bus events. */
public class MiLinkEvent {
    public static class ClientActionEvent {
        public enum EventType {
            ClientRequestLogin, ClientRequestCheckConnection, ClientNotSameUserLogin, ClientRequestLogoff
        }

        public final EventType mEventType;

        public ClientActionEvent(EventType eventType) {
            mEventType = eventType;
        }
    }

    public static class ServerNotificationEvent {
        public enum EventType {
            ServiceTokenExpired
        }

        public final EventType mEventType;

        public ServerNotificationEvent(EventType eventType) {
            mEventType = eventType;
        }
    }
}
