// Stands in for the game-center SDK's client ids (Client), which are not in this tree: empty until the host
// sets them.
package com.xiaomi.gamecenter.sdk.utils;

public class Client {
    public static String UDID = "";
    public static String OAID = "";
}
