package app.download.depend;

/** Gives new URLs for a download whose URLs were refused (error 1047). */
public interface UrlRedirector {
    /** Starts looking up the URLs; false when there are none to give. The callback gets them, now or later. */
    boolean replaceUrls(UrlListCallback callback);
}
