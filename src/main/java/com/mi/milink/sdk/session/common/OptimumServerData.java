/*
 * Carries a serializable list of server profiles together with the timestamp from ServerData, and
 * renders both through decoded text fragments in toString.
 */
package com.mi.milink.sdk.session.common;

import com.mi.milink.sdk.util.CommonUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.Serializable;
import java.util.List;

public class OptimumServerData extends ServerData implements Serializable {
    private static final long serialVersionUID = -8399070197793626196L;
    /**
     * Null until setOptimumServers runs; the setter keeps the caller's list reference, so later
     * changes to that list show up here.
     */
    private List<ServerProfile> mOptimumServers = null;

    public List<ServerProfile> getOptimumServers() {
        return this.mOptimumServers;
    }

    public void setOptimumServers(List<ServerProfile> optimumServers) {
        this.mOptimumServers = optimumServers;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("PFwUEhsYBgYKSwJBEgMABlNWCg==") + CommonUtils.join(this.mOptimumServers, StringDecoder.decode("XA==")) + StringDecoder.decode("S0cNCxcmBwpHSEcORA==") + getTimeStamp() + StringDecoder.decode("Og==");
    }
}
