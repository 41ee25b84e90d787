package app.net;

import app.log.Header;

import java.util.List;
import java.util.Map;

/** Store of responses by cache key. */
public interface Cache {
    void initialize();

    CacheEntry get(String key);

    void put(String key, CacheEntry entry);

    class CacheEntry {
        public String key;
        public byte[] data;
        public String etag;
        public long serverDate;
        public long lastModified;
        /** Time after which the entry must not be used. */
        public long ttl;
        /** Time after which the entry is refreshed from the network. */
        public long softTtl;
        public Map<String, String> headers;
        public List<Header> allResponseHeaders;

        public CacheEntry() {
        }
    }
}
