package app.download.service;

/** Computes a task's id from its url and save folder. */
public interface IdResolver {
    int computeKeyHash(String url, String folder);
}
