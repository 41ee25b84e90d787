/*
 * Returns an identifier kept in the app's private shared preferences, generating a random UUID and
 * storing it on the first call so that later calls get the same value.
 */
package com.xiaomi.hy.dj.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.UUID;

public class DeviceIdStore {
  private static final String PREFS_NAME = StringDecoder.decode("");
  private static final String KEY_DEVICE_ID = StringDecoder.decode("");

  public static String getOrCreateDeviceId(Context context) {
    String storePhoneId = null;
    String deviceId;
    SharedPreferences prefs;
    try {
      // The UUID is built before the lookup but is used only when nothing is stored; if anything
      // here throws, the method returns what was read so far, which is null when the failure comes
      // before getString.
      deviceId = UUID.randomUUID().toString();
      prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
      storePhoneId = prefs.getString(KEY_DEVICE_ID, null);
      if (!TextUtils.isEmpty(storePhoneId)) {
        return storePhoneId;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return storePhoneId;
    }
    try {
      // commit writes synchronously; a failed save is only printed, so the new UUID is still
      // returned but a later call may generate a different one.
      prefs.edit().putString(KEY_DEVICE_ID, deviceId).commit();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return deviceId;
  }
}
