package com.mi.milink.sdk.session.simplechannel;

import com.mi.milink.sdk.session.common.ServerProfile;
import com.mi.milink.sdk.session.persistent.Session;

/** Stands in for the MiLink SDK's session of a simple channel (one that has no service token of its own). */
public class SessionForSimpleChannel extends Session {
    public SessionForSimpleChannel(int sessionNO, ServerProfile serverProfile) {
        super(sessionNO, serverProfile);
    }
}
