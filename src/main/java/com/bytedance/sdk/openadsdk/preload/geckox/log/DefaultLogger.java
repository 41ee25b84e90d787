/*
 * A Logger whose error and warn calls do nothing and whose debug passes its arguments to the
 * logger from LoggerFactory.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.log;

import com.bytedance.sdk.openadsdk.preload.geckox.json.LoggerFactory;
import com.rendavio.rodlopoa.StringDecoder;

/**
 * 默认的日志类
 */
public class DefaultLogger implements Logger {

    @Override
    public void error(String tag, String msg, Throwable t) {
    }

    @Override
    public void warn(String tag, String msg, Throwable t) {

    }

    @Override
    public void debug(String tag, Object... args) {
        if (args == null) {
            StringDecoder.decode("");
        } else {
            // Non-null arguments are passed on unchanged as one varargs call.
            LoggerFactory.getInstance().getLogger().log(args);
        }
    }
}
