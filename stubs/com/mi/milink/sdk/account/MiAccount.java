package com.mi.milink.sdk.account;

/** Stands in for the MiLink SDK's signed-in account. */
public class MiAccount extends IAccount {
    private static MiAccount sInstance;

    public static synchronized MiAccount getInstance() {
        if (sInstance == null) {
            sInstance = new MiAccount();
        }
        return sInstance;
    }
}
