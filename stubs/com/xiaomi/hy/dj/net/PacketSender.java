package com.xiaomi.hy.dj.net;

import com.mi.milink.sdk.aidl.PacketData;

/**
 * Stands in for the pay SDK's packet sender over the MiLink long connection and the game's server behind it:
 * carries each packet to the handler the host (or a test) sets and hands back its answer. Without a handler
 * there is no connection and send answers null.
 */
public class PacketSender {
    private static final PacketSender sInstance = new PacketSender();

    /** The far end of the connection. */
    public interface PacketHandler {
        PacketData onPacket(PacketData packet);
    }

    private volatile PacketHandler mHandler;

    public static PacketSender getInstance() {
        return sInstance;
    }

    public void setPacketHandler(PacketHandler handler) {
        mHandler = handler;
    }

    /** Sends the packet and waits for its answer; null when there is no connection. */
    public PacketData send(PacketData packet) {
        PacketHandler handler = mHandler;
        return handler != null ? handler.onPacket(packet) : null;
    }
}
