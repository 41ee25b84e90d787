package com.bytedance.sdk.openadsdk.preload.geckox.json;

import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Holds the Gson that writes and reads the update server's JSON (booleans also read from 0 and 1,
 * through {@link BooleanAdapter}) and the log that {@code DefaultLogger} writes to.
 */
public final class LoggerFactory {
    private static final LoggerFactory INSTANCE = new LoggerFactory();

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Boolean.class, new BooleanAdapter())
            .registerTypeAdapter(boolean.class, new BooleanAdapter())
            .create();
    private final ArgsLogger logger = new ArgsLogger();

    private LoggerFactory() {}

    public static LoggerFactory getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }

    public ArgsLogger getLogger() {
        return logger;
    }

    /** Writes log arguments to the SDK's log as one line. */
    public static final class ArgsLogger {
        public void log(Object... args) {
            StringBuilder line = new StringBuilder();
            for (Object arg : args) {
                if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(arg);
            }
            LogUtils.log(line.toString());
        }
    }
}
