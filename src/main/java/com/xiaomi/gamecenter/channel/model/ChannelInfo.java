/*
 * Groups four pairs, each holding a ByteBuffer and a Long, in public mutable fields, and renders
 * them in order as one string, with null fields shown as "null".
 */
package com.xiaomi.gamecenter.channel.model;

import com.rendavio.rodlopoa.StringDecoder;

import java.nio.ByteBuffer;

public final class ChannelInfo {
    public ChannelPair<ByteBuffer, Long> first;
    public ChannelPair<ByteBuffer, Long> second;
    public ChannelPair<ByteBuffer, Long> third;
    public ChannelPair<ByteBuffer, Long> fourth;

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(StringDecoder.decode(""));
        builder.append(first).append(StringDecoder.decode("")).append(second).append(StringDecoder.decode("")).append(third).append(StringDecoder.decode("")).append(fourth);
        return builder.toString();
    }
}
