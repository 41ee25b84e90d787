/*
 * Installs itself as the process-wide uncaught-exception handler while keeping the handler it
 * replaced. When a thread dies, the stack trace text is searched for the keys of
 * StatPreferences.cache: the first key found, other than one decoded constant, has its cached
 * value passed with the exception to CrashReporter.reportException; if no key matches, a trace
 * containing another decoded constant is reported under a decoded name. The exception is then
 * forwarded to the previous handler. CrashReporter.init calls init, so reporting only starts after
 * the reporter is configured.
 */
package com.xiaomi.game.plugin.stat.crash;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.game.plugin.stat.storage.StatPreferences;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Handler that was installed before this one; forwarding to it keeps the platform's normal
     * crash handling.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context appContext;
    /**
     * Volatile so the double-checked locking in init never hands out a partly built instance.
     */
    private static volatile CrashHandler instance; // 单例实例

    private CrashHandler(Context context) {
        appContext = context.getApplicationContext(); // 保存应用上下文
        // Must be read before the next line replaces it; read afterwards it would return this
        // handler, and forwarding would call itself forever.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler(); // 获取默认异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this); // 设置自定义异常处理器
    }

    /**
     * Only the first call installs the handler; later calls, even with another context, do
     * nothing.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler(context);
                }
            }
        }
    }

    private void handleException(Thread thread, Context context, Throwable throwable) {
        try {
            String stackTrace = Log.getStackTraceString(throwable);
            boolean handled = false;

            // An empty trace or a null cache skips reporting, but the exception is still forwarded
            // below.
            if (!TextUtils.isEmpty(stackTrace) && StatPreferences.cache != null) {
                Set<Map.Entry<String, String>> entries = StatPreferences.cache.entrySet();
                Iterator<Map.Entry<String, String>> iterator = entries.iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    String key = entry.getKey();
                    // The first matching key wins and the loop stops, so the map's iteration order
                    // decides which key is used when several appear in the trace.
                    if (!TextUtils.isEmpty(key) && stackTrace.contains(key) && !key.equals(StringDecoder.decode(""))) {
                        handled = true;
                        CrashReporter.getInstance().reportException(throwable, StatPreferences.getCached(key));
                        break;
                    }
                }

                if (!handled && stackTrace.contains(StringDecoder.decode(""))) {
                    CrashReporter.getInstance().reportException(throwable, StringDecoder.decode(""));
                }
            }

            // Forwarding happens only after the report attempt.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, throwable);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // A null throwable returns early and is not forwarded.
        if (e == null) return;
        handleException(t, appContext, e); // 处理异常
    }
}
