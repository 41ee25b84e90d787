package app.lib.net.core.log;

/** Resolves a host name to an IP address (HTTP-DNS); null or empty keeps the host. */
public interface RequestExecutor {
    String resolveHost(String host);
}
