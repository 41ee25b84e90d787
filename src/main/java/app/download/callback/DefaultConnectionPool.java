package app.download.callback;

import app.download.network.NetworkSnapshot;
import app.download.service.ConnectionPool;

/** The engine's default chunk-count adjuster: one chunk on a poor network, else the suggested count. */
public class DefaultConnectionPool implements ConnectionPool {
    @Override
    public int adjust(int suggested, NetworkSnapshot network) {
        return network == NetworkSnapshot.POOR ? 1 : suggested;
    }
}
