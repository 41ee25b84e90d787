/*
 * Error with fixed code 1013, like DefaultError, and its own decoded message.
 */
package app.download.error;

import com.rendavio.rodlopoa.StringDecoder;

public class RetryError extends BaseError {

    public RetryError() {
        super(1013, StringDecoder.decode(""));
    }

}
