// Stands in for the pay SDK's current sign-in session, which is not in this tree.
package com.xiaomi.hy.dj.session;

public class SessionInfo {
    public static String userId;
    public static String session;
    public static String ext;
}
