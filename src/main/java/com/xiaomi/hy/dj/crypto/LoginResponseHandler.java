/*
 * Routes the reply to the anonymous login request to the LoginCallback. onError reports code 3060
 * and forwards the message. onSuccess parses the JSON and reads its code. On success it stores
 * session fields in SessionInfo and calls onComplete. Four listed codes save the reply with its
 * token through TokenManager and call onAntiAddicton. Any other code reports 3061 and calls
 * onError. With a null callback the saves and the 3060/3061 reports still happen, but the success
 * branch skips its 2044 report and its SessionInfo updates.
 */
package com.xiaomi.hy.dj.crypto;

import android.content.Context;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.hy.dj.net.ResponseCallback;
import com.xiaomi.hy.dj.log.Logger2;
import com.xiaomi.hy.dj.session.SessionInfo;
import com.xiaomi.hy.dj.stat.ReportSender;
import com.xiaomi.hy.dj.model.TokenManager;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseHandler extends ResponseCallback {
  final Context context;
  final LoginManager.LoginCallback callback;
  final LoginManager loginManager;

  LoginResponseHandler(LoginManager loginManager, Context context,
      LoginManager.LoginCallback callback) {
    super();
    this.loginManager = loginManager;
    this.context = context;
    this.callback = callback;
  }

  @Override
  public void onError(String error) {
    Logger2.log(StringDecoder.decode(""),
        StringDecoder.decode("") + error);
    ReportSender.getInstance().reportCode(3060);
    if (callback != null) {
      callback.onError(StringDecoder.decode("") + error);
    }
  }

  @Override
  public void onSuccess(String json) {
    try {
      Logger2.log(StringDecoder.decode("") + json);
      JSONObject jsonObj = null;
      try {
        jsonObj = new JSONObject(json);
      } catch (JSONException ignore) {
      }
      // If the body was not valid JSON, jsonObj stays null and this line throws; the outer catch
      // then reports 3061 and passes the exception message to onError.
      String code = jsonObj.optString(StringDecoder.decode(""));
      if (TextUtils.equals(code, StringDecoder.decode(""))) {
        // When the code matches this value the whole reply is saved with a null token, independent
        // of the branch taken below.
        TokenManager.getInstance().save2File(context, json, null);
      }
      if (TextUtils.equals(code, StringDecoder.decode(""))) { // 成功
        if (callback != null) {
          ReportSender.getInstance().reportCode(2044);
          // SessionInfo fields are static, so they keep this login's user id, session and ext for
          // the process until another success overwrites them.
          SessionInfo.userId = jsonObj.optString(StringDecoder.decode(""));
          SessionInfo.session = jsonObj.optString(StringDecoder.decode(""));
          SessionInfo.ext = jsonObj.optString(StringDecoder.decode(""));
          callback.onComplete(SessionInfo.userId, SessionInfo.session, SessionInfo.ext);
        }
      } else {
        // Any of these four codes counts as an anti-addiction reply. The code must be numeric,
        // because parseInt below would otherwise throw into the outer catch.
        if (TextUtils.equals(code, StringDecoder.decode(""))
            || TextUtils.equals(code, StringDecoder.decode(""))
            || TextUtils.equals(code, StringDecoder.decode(""))
            || TextUtils.equals(code, StringDecoder.decode(""))) {
          String message = jsonObj.optString(StringDecoder.decode(""));
          String anti_addicton_token = jsonObj.optString(StringDecoder.decode(""));
          TokenManager.getInstance().save2File(context, json, anti_addicton_token);
          if (callback != null) {
            callback.onAntiAddicton(Integer.parseInt(code), message, anti_addicton_token);
          }
        } else {
          ReportSender.getInstance().reportCode(3061);
          if (callback != null) {
            callback.onError(StringDecoder.decode("") + code);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      ReportSender.getInstance().reportCode(3061);
      if (callback != null) {
        callback.onError(StringDecoder.decode("") + e.getMessage());
      }
    }
  }
}
