package com.xiaomi.gamecenter.channel.model;

import com.rendavio.rodlopoa.StringDecoder;

public final class ChannelInfo {
    public ChannelPair first;
    public ChannelPair second;
    public ChannelPair third;
    public ChannelPair fourth;

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(StringDecoder.decode(""));
        builder.append(first).append(StringDecoder.decode("")).append(second).append(StringDecoder.decode("")).append(third).append(StringDecoder.decode("")).append(fourth);
        return builder.toString();
    }
}
