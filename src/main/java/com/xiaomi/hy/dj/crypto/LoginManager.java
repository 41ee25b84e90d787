/*
 * Drives an anonymous login. login posts a DownloadRegistry task on a static Handler.
 * requestAnonymousLogin gathers channel, device and SIM identifiers, reports code 2043, and sends
 * them through ApiClient to the anonymous login URL. A LoginResponseHandler passes the reply on to
 * the LoginCallback. A lazily created singleton is the shared instance.
 */
package com.xiaomi.hy.dj.crypto;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;
import com.wali.gamecenter.report.utils.ZSIMInfo;
import com.xiaomi.gamecenter.sdk.GeneralStatInfo;
import com.xiaomi.gamecenter.sdk.utils.VisitorID;
import com.xiaomi.hy.dj.net.ApiClient;
import com.xiaomi.hy.dj.log.Logger2;
import com.xiaomi.hy.dj.config.URLConfig;
import com.xiaomi.hy.dj.stat.ReportSender;

public class LoginManager {
  private static final String logTag = StringDecoder.decode("");
  private static LoginManager instance;
  /**
   * Created during class initialization, so it binds to the Looper of whichever thread first
   * touches LoginManager; the no-argument Handler constructor needs that thread to have a Looper.
   */
  private static Handler handler = new Handler();
  private static final int LOGIN_TYPE = 1;

  private LoginManager() {
  }

  /**
   * Lazy creation is double-checked under the class lock, so concurrent first calls build one
   * instance.
   */
  public static LoginManager getInstance() {
    if (instance == null) {
      synchronized (LoginManager.class) {
        if (instance == null) {
          instance = new LoginManager();
        }
      }
    }
    return instance;
  }

  final void requestAnonymousLogin(Context context, String app_id, LoginCallback callback) {
    String channel_id = FileUtils.getChannel(context);
    // imei is the SHA-1 form from the stat info. The IMSI falls back to ZSIMInfo only when empty,
    // and an exception there keeps the earlier value.
    String imei = GeneralStatInfo.getImeiSha1();
    String imsi = GeneralStatInfo.getImsi();
    try {
      if (TextUtils.isEmpty(imsi)) {
        imsi = ZSIMInfo.getIMSI(context);
      }
    } catch (Exception e) {
      // keep the IMSI from the stat info
    }
    String xiao_mi_imei = GeneralStatInfo.getImeiMd5();
    // union_id takes the first non-empty of the IMEI SHA-1, the stat info union id and the
    // VisitorID value, tried in that order.
    String union_id = GeneralStatInfo.getImeiSha1();
    if (TextUtils.isEmpty(union_id)) {
      union_id = GeneralStatInfo.getUnionId();
    }
    if (TextUtils.isEmpty(union_id)) {
      union_id = VisitorID.getInstance().getID(true);
    }
    String ua = GeneralStatInfo.getUa();
    String device_id = DeviceIdStore.getOrCreateDeviceId(context);
    String ext_data = StringDecoder.decode("");
    ReportSender.getInstance().reportCode(2043);

    // channel_id is passed twice, as the fourth and ninth arguments; the reply goes to a
    // LoginResponseHandler bound to this manager, the context and the callback.
    ApiClient.requestLogin(URLConfig.LOGIN_URL_ANONYMOUS, app_id, union_id, channel_id, imei, imsi,
        ext_data, ua, channel_id, xiao_mi_imei, device_id,
        new LoginResponseHandler(this, context, callback));
  }

  public void login(Context mContext, String app_id, String oaid, LoginCallback callback) {
    Logger2.log(logTag, StringDecoder.decode(""));
    // Posting with a 1 ms delay lets login return before the task runs on the handler's thread.
    handler.postDelayed(new DownloadRegistry(this, mContext, app_id, callback), 1);
  }

  public interface LoginCallback {
    void onComplete(String userId, String session, String ext);

    void onError(String error);

    /**
     * Receives the response code as a number, with the server's message and token.
     */
    void onAntiAddicton(int mins, String message, String token);
  }
}
