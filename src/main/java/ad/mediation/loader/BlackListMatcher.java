package ad.mediation.loader;

/** An item that a key of the config's black list can match. */
public interface BlackListMatcher {
    boolean matched(String key);
}
