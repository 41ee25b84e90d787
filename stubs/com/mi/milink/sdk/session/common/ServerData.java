package com.mi.milink.sdk.session.common;

import java.io.Serializable;

/** Stands in for the MiLink SDK's base of saved server data: the time it was made. */
public abstract class ServerData implements Serializable {
    private static final long serialVersionUID = 1L;
    private long mTimeStamp = System.currentTimeMillis();

    public long getTimeStamp() {
        return mTimeStamp;
    }
}
