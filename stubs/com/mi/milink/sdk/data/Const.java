package com.mi.milink.sdk.data;

/** Stands in for the MiLink SDK's constants: the access servers' ports (the SDK's own list isn't known). */
public class Const {
    public static class ServerPort {
        public static final int[] PORT_ARRAY = {80, 443, 8080, 14000};
    }
}
