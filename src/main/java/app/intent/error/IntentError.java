/*
 * Error that can carry an Intent; once intent is non-null, getMessage returns a fixed decoded text
 * instead of BaseError's message.
 */
package app.intent.error;

import android.content.Intent;

import app.error.BaseError;
import app.log.ErrorCause;

import com.rendavio.rodlopoa.StringDecoder;

public class IntentError extends BaseError {
    public Intent intent;

    public IntentError(ErrorCause cause) {
        super(cause);
    }

    @Override
    public String getMessage() {
        if (this.intent != null) {
            return StringDecoder.decode("");
        }
        return super.getMessage();
    }
}
