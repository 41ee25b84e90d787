package app.core;

/** The host's own cache it can clean when a download needs space. */
public interface FileProvider2 {
    void clean();
}
