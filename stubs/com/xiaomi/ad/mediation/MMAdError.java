package com.xiaomi.ad.mediation;

/** Stand-in for the mediation SDK's ad error: a code, a message and the ad network's own code. */
public class MMAdError {
    /** A DSP answered the load with an error or no fill; its own code is the external code. */
    public static final int ERROR_DSP_LOAD = -100;

    public int errorCode;
    public String errorMessage;
    public String externalErrorCode;

    public MMAdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public MMAdError(int errorCode, String externalErrorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.externalErrorCode = externalErrorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "MMAdError{" + errorCode + ", " + externalErrorCode + ", " + errorMessage + "}";
    }
}
