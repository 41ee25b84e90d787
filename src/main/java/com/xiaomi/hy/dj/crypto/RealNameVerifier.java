/*
 * Starts a real-name verification task for the signed-in user, but treats any case it cannot run
 * as success. A missing token, an empty fuid or session, and any exception while setting up the
 * task, including a non-numeric fuid, all end in onSuccess on the listener. Otherwise the outcome
 * is left to RealNameVerifyTask, which gets the listener and the current activity from
 * AccountHelper.
 */
package com.xiaomi.hy.dj.crypto;

import android.app.Activity;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.GeneralStatInfo;
import com.xiaomi.gamecenter.sdk.anti.AccountHelper;
import com.xiaomi.hy.dj.OnRealNameVerifyProcessListener;
import com.xiaomi.hy.dj.log.Logger2;
import com.xiaomi.hy.dj.model.ServiceToken;
import com.xiaomi.hy.dj.verifyid.RealNameVerifyTask;

public class RealNameVerifier {

    private static final long startTime = System.currentTimeMillis();

    /**
     * Unpacks fuid and session from the token and defers to verifyRealNameWithSession.
     */
    public static void verifyRealName(String appName, String channelName, ServiceToken serviceToken, OnRealNameVerifyProcessListener realNameVerifyProcessListener ){
        if (serviceToken == null) {
            realNameVerifyProcessListener.onSuccess();
            return ;
        }
        String fuid = serviceToken.getFuid();
        String session = serviceToken.getSession();
        // Repeated inside verifyRealNameWithSession, so either entry point gives the same result
        // for empty fields.
        if(TextUtils.isEmpty(fuid) || TextUtils.isEmpty(session)){
            realNameVerifyProcessListener.onSuccess();
            return;
        }
        verifyRealNameWithSession(appName, channelName, fuid, session, realNameVerifyProcessListener);
    }

    public static void verifyRealNameWithSession(String appName, String channelName, String fuid, String session, OnRealNameVerifyProcessListener realNameVerifyProcessListener ){
        if(TextUtils.isEmpty(fuid) || TextUtils.isEmpty(session)){
            realNameVerifyProcessListener.onSuccess();
            return;
        }

        try {
            // fuid must parse as a long; for example "abc" throws NumberFormatException, which is
            // logged below and reported as success.
            GeneralStatInfo.setFuid(Long.parseLong(fuid));
            Activity activity = AccountHelper.getActivity();
            // The activity is read at call time and may be whatever AccountHelper currently holds.
            RealNameVerifyTask realNameVerifyTask = new RealNameVerifyTask(activity, channelName, appName);
            realNameVerifyTask.start(realNameVerifyProcessListener);
        } catch (Exception e) {
            Logger2.logError(e);
            // Failure to start is reported as success, so callers never see an error from this
            // method itself.
            realNameVerifyProcessListener.onSuccess();
        }
    }
}
