package app.download.callback;

import app.download.service.ConnectionPool;

/** The engine's default chunk-count adjuster. */
public class DefaultConnectionPool implements ConnectionPool {
}
