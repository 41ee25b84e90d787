/*
 * Exposes this object to a WebView's JavaScript and sends scripts back into the page. setup
 * registers the instance under the builder's bridge name, and page script calls invokeMethod,
 * which hands the message to the base class. evaluateScript and sendResult build a script string
 * and pass it to runScript. runScript runs it on the main thread, through evaluateJavascript or,
 * below API 19, loadUrl. The inherited destroyed flag is checked both before scheduling and again
 * when the task runs.
 */
package com.bytedance.sdk.openadsdk.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.rendavio.rodlopoa.StringDecoder;

public class JsBridge extends BaseBridge {
   public WebView webView;
   public String interfaceName;

   public static WebView getWebView(JsBridge jsBridge) {
      return jsBridge.webView;
   }

   @Override
   @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
   public void setup(BridgeBuilder builder) {
      this.webView = builder.webView;
      this.interfaceName = builder.bridgeName;
      // Registration is skipped below API 17 or when the builder sets allowNoBridge; from API 17
      // page script sees only methods marked @JavascriptInterface, such as invokeMethod.
      if (Build.VERSION.SDK_INT >= 17 && !builder.allowNoBridge) {
         assert this.webView != null;

         this.webView.addJavascriptInterface(this, this.interfaceName);
      }

   }

   @Override
   public Context createContext(BridgeBuilder builder) {
      // Prefers the builder's explicit context, falls back to the WebView's, and throws
      // IllegalStateException when the builder has neither.
      if (builder.context != null) {
         return builder.context;
      } else if (builder.webView != null) {
         return builder.webView.getContext();
      } else {
         throw new IllegalStateException(StringDecoder.decode(""));
      }
   }

   @Override
   public String getName() {
      // The name is read from the WebView at call time, so it follows whatever page is currently
      // loaded.
      return this.webView.getUrl();
   }

   private void runScript(String callId, final String script) {
      if (!this.destroyed) {
         if (!TextUtils.isEmpty(script)) {
            Runnable task = new Runnable() {
               @Override
               public void run() {
                  // Checked again because a posted task can run after the bridge has been
                  // destroyed.
                  if (!JsBridge.this.destroyed) {
                     if (Build.VERSION.SDK_INT >= 19) {
                        BridgeLog.info(StringDecoder.decode("") + script);
                        getWebView(JsBridge.this).evaluateJavascript(script, null);
                     } else {
                        BridgeLog.info(StringDecoder.decode("") + script);
                        getWebView(JsBridge.this).loadUrl(script);
                     }
                  }
               }
            };
            // WebView calls must run on the main thread
            if (Looper.myLooper() != Looper.getMainLooper()) {
               BridgeLog.info(StringDecoder.decode("") + script);
               // Off the main thread the task is queued on the inherited handler and runs later;
               // on the main thread it runs at once, synchronously.
               this.handler.post(task);
            } else {
               task.run();
            }
         }

      }
   }

   @Override
   public void evaluateScript(String script) {
      // The call string joins decoded fragments around interfaceName and the script before handing
      // it to runScript.
      String call = StringDecoder.decode("") + this.interfaceName + StringDecoder.decode("") + script + StringDecoder.decode("");
      this.runScript(script, call);
   }

   @Override
   public void sendResult(String call, BridgeMessage callback) {
      // A callback with a non-empty extra is sent as a formatted script whose arguments are extra,
      // the call and extra again; any other callback, including null, goes to the base class.
      if (callback != null && !TextUtils.isEmpty(callback.extra)) {
         String message = callback.extra;
         Object[] args = new Object[]{message, call, message};
         String result = String.format(StringDecoder.decode(""), args);
         this.runScript(call, result);
      } else {
         super.sendResult(call, callback);
      }
   }

   @Override
   @JavascriptInterface
   public void invokeMethod(String message) {
      super.invokeMethod(message);
   }
}
