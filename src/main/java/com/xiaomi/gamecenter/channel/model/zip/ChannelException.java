package com.xiaomi.gamecenter.channel.model.zip;

/** The APK's ZIP structure or signing block can't carry or give a channel. */
public class ChannelException extends Exception {
    public ChannelException(String message) {
        super(message);
    }
}
