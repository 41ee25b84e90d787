package app.download.service;

/** Adjusts the chunk count of a download to the network. */
public interface ConnectionPool {
}
