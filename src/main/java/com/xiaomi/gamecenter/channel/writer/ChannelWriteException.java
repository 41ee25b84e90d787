package com.xiaomi.gamecenter.channel.writer;

/** The channel entry of an APK's signing block could not be written. */
public class ChannelWriteException extends Exception {
    public ChannelWriteException(String message, Throwable cause) {
        super(message, cause);
    }
}
