// Stands in for the game-center SDK's visitor id, which is not in this tree: a random id made once per process.
package com.xiaomi.gamecenter.sdk.utils;

import java.util.UUID;

public class VisitorID {
    private static final VisitorID INSTANCE = new VisitorID();
    private String id;

    public static VisitorID getInstance() {
        return INSTANCE;
    }

    /** The visitor id; when there is none yet, one is made if create is set, else null. */
    public synchronized String getID(boolean create) {
        if (id == null && create) {
            id = UUID.randomUUID().toString();
        }
        return id;
    }
}
