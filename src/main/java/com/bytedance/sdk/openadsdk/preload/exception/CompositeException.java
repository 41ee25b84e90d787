/*
 * Bundles several throwables into one checked exception whose stack trace is every cause's trace,
 * plus the traces of each cause's own getCause() chain, in list order. The constructor keeps the
 * list and, when it is non-empty, has collectStackTrace append frames to one shared list, which
 * then replaces this exception's own trace.
 */
package com.bytedance.sdk.openadsdk.preload.exception;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class CompositeException extends Exception {

    /**
     * Stored as passed in, without a copy. When it is null or empty, the exception keeps the stack
     * trace it was created with.
     */
    public List<Throwable> causes;

    public CompositeException(List<Throwable> causes) {
        this.causes = causes;
        if (causes != null && !causes.isEmpty()) {
            List<StackTraceElement> list = new ArrayList<>();
            for (Throwable cause : causes) {
                collectStackTrace(cause, list);
            }
            StackTraceElement[] elements = new StackTraceElement[list.size()];
            list.toArray(elements);
            setStackTrace(elements);
        }
    }

    // Flattens the traces of the throwable and its causes; the first frame of each carries its message.
    private void collectStackTrace(Throwable t, List<StackTraceElement> list) {
        while (t != null) {
            StackTraceElement[] stackTrace = t.getStackTrace();
            int length = stackTrace.length;
            for (int i = 0; i < length; i++) {
                StackTraceElement element = stackTrace[i];
                if (i == 0) {
                    String prefix = StringDecoder.decode("");
                    String message = t.getMessage();
                    if (message == null) {
                        message = "";
                    }
                    // For example, message "boom" with a first frame in class com.x.Foo gives a
                    // class name of the decoded prefix followed by "boom\n\tcom.x.Foo". A null
                    // message gives just the newline, tab and class name.
                    message += "\n\t" + element.getClassName();
                    StackTraceElement stackTraceElement =
                            new StackTraceElement(prefix + message,
                                    element.getMethodName(),
                                    element.getFileName(),
                                    element.getLineNumber());
                    list.add(stackTraceElement);
                } else {
                    list.add(element);
                }
            }
            t = t.getCause();
        }
    }
}
