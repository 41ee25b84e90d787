/*
 * Static helpers that build log strings from decoded fragments, a message or a BridgeError code;
 * the static debug flag, set through setDebug, decides whether formatMessage also appends the
 * message's inner text.
 */
package com.bytedance.sdk.openadsdk.jsbridge;

import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

public class LogUtil {
   public static String getPrefix() {
      return "";
   }

   public static boolean debug = false;

   public static String formatMessage(String message) {
      if (TextUtils.isEmpty(message)) {
         return StringDecoder.decode("");
      } else {
         // In debug mode the first and last characters are dropped, so "[ab]" gives "ab"; a
         // two-character message gives "" and takes the shorter form.
         String decoded = debug ? message.substring(1, message.length() - 1) : "";
         message = StringDecoder.decode("") + message;
         return !decoded.isEmpty() ? message + StringDecoder.decode("") + decoded + StringDecoder.decode("") : message + StringDecoder.decode("");
      }
   }

   public static String errorCodeOf(Throwable e) {
      return StringDecoder.decode("") + (e instanceof BridgeError ? ((BridgeError)e).code : 0) + StringDecoder.decode("");
   }

   public static void setDebug(boolean debug) {
      LogUtil.debug = debug;
   }
}
