package com.ta.utdid2.util.common;

public class UtilityImpl {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static int hashCode(String s) {
        return s == null ? 0 : s.hashCode();
    }
}
