/*
 * Handles the server reply to a StatReporter.report request. onError reports code 3060 and calls
 * the callback's onFailure. onSuccess parses the JSON body: on code 200 it passes positive limit
 * fields to the owner for storage, and any other code is logged with its errorMap text. If parsing
 * throws, 3061 is reported and the callback gets neither method. owner.ready becomes true after
 * every onSuccess, but never from onError.
 */
package com.xiaomi.hy.dj.crypto;

import com.rendavio.rodlopoa.u27a;
import com.xiaomi.hy.dj.config.ResultCode;
import com.xiaomi.hy.dj.log.Logger2;
import com.xiaomi.hy.dj.net.ResponseCallback;
import com.xiaomi.hy.dj.stat.ReportSender;

import org.json.JSONObject;

// response回调
class ReportResponseHandler extends ResponseCallback {

    final StatReporter owner;
    final StatReporter.ReportCallback callback;

    ReportResponseHandler(StatReporter owner, StatReporter.ReportCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onError(String message) {
        ReportSender.getInstance().reportCode(3060);
        if (callback != null) {
            callback.onFailure();
        }
    }

    @Override
    public void onSuccess(String data) {
        try {
            Logger2.debug(u27a.֏(""), u27a.֏("") + data);
            JSONObject res = new JSONObject(data);
            // A missing code field reads as 0 and is handled by the default branch.
            int code = res.optInt(u27a.֏(""));
            switch (code) {
                case 200:
                    Logger2.info(u27a.֏(""), u27a.֏(""));
                    // The -1 default together with the > 0 checks means absent, zero or negative
                    // limits leave the stored values unchanged.
                    int limitOne  = res.optInt(u27a.֏(""), -1);
                    int limitTwo  = res.optInt(u27a.֏(""), -1);
                    if (limitOne > 0) {
                        owner.saveLimitOne(limitOne);
                    }
                    if (limitTwo > 0) {
                        owner.saveLimitTwo(limitTwo);
                    }
                    break;
                default:
                    // A code missing from errorMap gives null, which the concatenation renders as
                    // "null".
                    String s = ResultCode.errorMap.get(code);
                    s = code + u27a.֏("") + s;
                    Logger2.info(u27a.֏(""), u27a.֏("") + s);
                    break;
            }
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ReportSender.getInstance().reportCode(3061);

        }
        // This runs even when parsing failed, so ready means a success response arrived, not that
        // it was valid.
        owner.ready = true;
    }
}
