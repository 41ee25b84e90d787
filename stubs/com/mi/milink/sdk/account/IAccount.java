package com.mi.milink.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.mi.milink.sdk.base.Global;

/**
 * Stands in for the MiLink SDK's account: user id, service token and security from the sign-in, the b2 token
 * of the MiLink login, kept in the app's preferences (one file per account kind) once the context is known.
 */
public abstract class IAccount {
    private String mUserId;
    private String mServiceToken;
    private String mSSecurity;
    private String mB2Token;
    private byte[] mFastLoginExtra;

    protected IAccount() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            mUserId = prefs.getString("userId", null);
            mServiceToken = prefs.getString("serviceToken", null);
            mSSecurity = prefs.getString("sSecurity", null);
            mB2Token = prefs.getString("b2Token", null);
        }
    }

    private SharedPreferences prefs() {
        Context context = Global.getContext();
        return context != null
                ? context.getSharedPreferences("milink_" + getClass().getSimpleName(), Context.MODE_PRIVATE) : null;
    }

    /** Makes the tokens an account of this kind makes itself; none for a signed-in account. */
    public void generateServiceTokenAndSSecurity() {
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getServiceToken() {
        return mServiceToken;
    }

    public void setServiceToken(String serviceToken) {
        mServiceToken = serviceToken;
    }

    public String getSSecurity() {
        return mSSecurity;
    }

    public void setSSecurity(String sSecurity) {
        mSSecurity = sSecurity;
    }

    public String getB2Token() {
        return mB2Token;
    }

    public void setFastLoginExtra(byte[] fastLoginExtra) {
        mFastLoginExtra = fastLoginExtra;
    }

    /** Saves the account. */
    public void dataChange() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString("userId", mUserId).putString("serviceToken", mServiceToken)
                    .putString("sSecurity", mSSecurity).putString("b2Token", mB2Token).apply();
        }
    }

    /** Forgets the whole account. */
    public void logoff() {
        mUserId = null;
        mServiceToken = null;
        mSSecurity = null;
        mB2Token = null;
        mFastLoginExtra = null;
        dataChange();
    }

    /** Forgets the MiLink login only. */
    public void logoffMiLink() {
        mB2Token = null;
        dataChange();
    }
}
