/*
 * Defines a checked exception whose message joins an optional message, the locatable's name
 * between two decoded affixes, and the cause's text, skipping any part whose value is null. The
 * cause is kept in a public field of its own rather than being passed to the superclass.
 * printStackTrace prints the combined message and then the cause's own trace.
 */
package app.apk.parse;

import com.rendavio.rodlopoa.StringDecoder;

public class ParseFailure extends Exception {

    public Throwable cause;

    public ParseFailure(String message, Locatable locatable, Throwable cause) {
        super(new StringBuilder()
                .append(message == null ? "" : message + " ")
                .append(locatable == null ? "" : StringDecoder.decode("") + locatable.getName() + StringDecoder.decode(""))
                .append(cause == null ? "" : StringDecoder.decode("") + cause)
                .toString());
        if (locatable != null) {
            locatable.getType();
            locatable.getSize();
        }

        this.cause = cause;
    }

    @Override
    public void printStackTrace() {
        if (cause == null) {
            super.printStackTrace();
            return;
        }
        // Holding the System.err lock keeps the message line and the cause's trace together, as
        // long as other writers also synchronize on System.err.
        synchronized (System.err) {
            System.err.println(super.getMessage() + StringDecoder.decode(""));
            cause.printStackTrace();
        }
    }
}
