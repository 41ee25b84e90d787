package com.miui.zeus.mimo.sdk.utils.error;

/** Why an ad-server request failed. */
public class ErrorInfo {
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
