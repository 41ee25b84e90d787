package app.download.listener;

/** Told when a chunk has been split: the first child's end offset and the first child's length. */
public interface BlockListener {
    void onSplit(long endOffset, long length);
}
