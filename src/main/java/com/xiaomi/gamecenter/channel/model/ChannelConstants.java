package com.xiaomi.gamecenter.channel.model;

/** Marks the end of a ZIP comment that carries a channel id. */
public final class ChannelConstants {
    public static final byte[] endMarker = {'M', 'I', 'C', 'H', 'N', 'L'};

    private ChannelConstants() {
    }
}
