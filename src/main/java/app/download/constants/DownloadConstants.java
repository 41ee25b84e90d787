package app.download.constants;

/** Engine-wide limits. */
public class DownloadConstants {
    /** A chunk with more bytes left than this may be split so a free chunk worker takes a part of it. */
    public static long maxCacheSize = 2097152L;
}
