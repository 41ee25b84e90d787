/*
 * Looks up the device accounts of one type through Android's AccountManager, logs each account's
 * name and returns the first one's name, or an empty string when there are none.
 */
package com.xiaomi.hy.dj.crypto;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.hy.dj.log.Logger2;

public class AccountUtils {

    private static final String TAG = StringDecoder.decode("");

    public static String getAccountName(Context context) {
        String accountName = "";
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType(
                StringDecoder.decode(""));
        // A null or empty array leaves accountName as the empty string, so callers never receive
        // null from this method.
        if (accounts != null && accounts.length > 0) {
            for (Account account : accounts) {
                Logger2.log(TAG, StringDecoder.decode("") + account.name);
            }
            // Only the first account is used; when several exist, the others are just logged.
            accountName = accounts[0].name;
        }
        return accountName;
    }

}
