/*
 * Error with fixed code 1013 and a decoded message, built on BaseError.
 */
package app.download.error;

import com.rendavio.rodlopoa.StringDecoder;

public class DefaultError extends BaseError {

    public DefaultError() {
        super(1013, StringDecoder.decode(""));
    }

}
