package app.download.service;

import app.download.network.NetworkSnapshot;

/** Adjusts the chunk count of a download to the network. */
public interface ConnectionPool {
    int adjust(int suggested, NetworkSnapshot network);
}
