/*
 * Base for tasks whose exceptions must not escape. Subclasses put their work in execute. The final
 * run catches any Throwable and logs it under tag, with taskName formatted into the message, so
 * the thread running the task never sees the error.
 */
package com.miui.zeus.mimo.sdk.utils.concurrent;

import com.miui.zeus.mimo.sdk.utils.Log2;
import com.miui.zeus.mimo.sdk.utils.StringUtils;
import com.rendavio.rodlopoa.StringDecoder;

public abstract class NamedRunnable implements Runnable {
    public String tag;
    public String taskName;
    public boolean flag;

    public NamedRunnable(String tag, String taskName) {
        this(tag, taskName, false);
    }

    public NamedRunnable(String tag, String taskName, boolean flag) {
        this.tag = StringUtils.emptyIfNull(tag);
        this.taskName = StringUtils.emptyIfNull(taskName);
        this.flag = flag;
    }

    public abstract void execute();

    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable e) {
            String message = String.format(StringDecoder.decode(""), this.taskName);
            Log2.error(tag, message, e);
        }
    }
}
