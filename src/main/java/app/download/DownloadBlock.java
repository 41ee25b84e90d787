/*
 * Represents one byte range of a download task and the child ranges it can be split into, and
 * moves that state between memory, SQLite rows and Parcels. A block is built through Builder, read
 * from a Cursor or read from a Parcel, and toContentValues, bindTo and writeToParcel write the
 * same core fields back. The status field doubles as the link to a parent: -1 marks a top-level
 * block, and setParent stores the parent's blockIndex there. After split fills children, a
 * top-level block reports progress through its children in list order, so computeCurrentOffset,
 * isFinished and the sibling lookups all rely on that list.
 */
package app.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.Parcel;
import android.os.Parcelable;

import com.rendavio.rodlopoa.StringDecoder;

import app.download.listener.BlockListener;
import app.download.log.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadBlock implements Parcelable {
    
    public static final String TAG = "";


    /**
     * Id of the owning task; split copies it into every child, and bindTo binds it first.
     */
    public int taskId;

    public  long startOffset;
    /**
     * Next byte to download, kept atomic so updates from one thread are seen by readers on
     * another; getCurrentOffset reads a null value as 0.
     */
    public AtomicLong currentOffset;
    /**
     * Baseline set by recordCurrentOffset, which setListener also calls; computeRemaining(true)
     * and isFinished measure progress from it. It is written to neither the database nor a Parcel,
     * so it is 0 after either is read back.
     */
    public  long recordedOffset;
    public  long endOffset;
    /**
     * Byte count of the range; split recomputes it for the first child.
     */
    public  long length;
    /**
     * Position of the block within its task; split gives the children -1, -2 and so on, then hands
     * this block's own index to the first child.
     */
    public int blockIndex;

    /**
     * -1 for a top-level block; for a child, the blockIndex of its parent, copied in by setParent.
     * isPending and isHostChunk test for -1.
     */
    public AtomicInteger status;
    /**
     * Stays null after the Parcel constructor, which isInterrupted reads as false.
     */
    public AtomicBoolean interrupted;

    /**
     * Set on each child by split through the Builder; neither parent nor children survive a
     * database or Parcel round trip.
     */
    public DownloadBlock parent;
    public List<DownloadBlock> children;

    /**
     * Running counter that bindTo uses to produce 1-based bind positions.
     */
    public int bindIndex;

    /**
     * Gets onSplit callbacks; setInterrupted clears it.
     */
    public BlockListener listener;

    /**
     * Copies the builder's values; status starts at -1 and becomes the parent's blockIndex when
     * the builder carries a parent. A null builder leaves every field at its default, including
     * null atomics, which the getters read as 0, -1 and false.
     */
    public DownloadBlock(Builder builder) {
        if (builder == null) {
            return;
        }
        taskId = Builder.getTaskId(builder);
        startOffset = Builder.getStartOffset(builder);
        currentOffset = new AtomicLong(Builder.getCurrentOffset(builder));
        endOffset = Builder.getEndOffset(builder);
        length = Builder.getLength(builder);
        blockIndex = Builder.getBlockIndex(builder);
        recordedOffset = Builder.getRecordedOffset(builder);
        status = new AtomicInteger(-1);
        setParent(Builder.getParent(builder));
        interrupted = new AtomicBoolean(false);
    }

    /**
     * Reads a stored row, with column names resolved through StringDecoder. Current offset, status
     * and length are optional: when getColumnIndex returns -1 they fall back to 0, -1 (top-level)
     * and 0. A null cursor leaves all fields at their defaults.
     */
    public DownloadBlock(Cursor cursor) {
        if (cursor != null) {
            taskId = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("")));
            blockIndex = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("")));
            startOffset = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode("")));
            int currentOffsetIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (currentOffsetIndex != -1) {
                currentOffset = new AtomicLong(cursor.getLong(currentOffsetIndex));
            } else {
                currentOffset = new AtomicLong(0);
            }
            endOffset = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode("")));
            int statusIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (statusIndex != -1) {
                status = new AtomicInteger(cursor.getInt(statusIndex));
            } else {
                status = new AtomicInteger(-1);
            }
            int columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                length = cursor.getLong(columnIndex);
            }
            interrupted = new AtomicBoolean(false);
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    public DownloadBlock(Parcel parcel) {
        taskId = parcel.readInt();
        startOffset = parcel.readLong();
        currentOffset = new AtomicLong(parcel.readLong());
        endOffset = parcel.readLong();
        length = parcel.readLong();
        blockIndex = parcel.readInt();
        status = new AtomicInteger(parcel.readInt());
    }

    /**
     * Writes the same seven values in the same order as bindTo; the current offset comes from
     * computeCurrentOffset, so a split top-level block stores its children's progress rather than
     * its own counter.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecoder.decode(""), taskId);
        contentValues.put(StringDecoder.decode(""), blockIndex);
        contentValues.put(StringDecoder.decode(""), startOffset);
        contentValues.put(StringDecoder.decode(""), computeCurrentOffset());
        contentValues.put(StringDecoder.decode(""), endOffset);
        contentValues.put(StringDecoder.decode(""), length);
        contentValues.put(StringDecoder.decode(""), getStatus());
        return contentValues;
    }

    // Splits this pending block into count child blocks from its current offset;
    // the first child keeps this block's index and takes up the remaining length.
    public List<DownloadBlock> split(int count, long totalLength) {
        // Only a top-level block that has not been split yet can split; any other call returns
        // null and changes nothing.
        if (!isPending() || hasChildren()) {
            return null;
        }
        List<DownloadBlock> blocks = new ArrayList<>();
        long offset = getCurrentOffset();
        // Children share what is left since the recorded offset; count must be positive, because 0
        // makes the division throw ArithmeticException. Example: start 0, end 99, length 100,
        // recorded 0, current 40, count 3 gives remaining 60 and blockLength 20.
        long remaining = computeRemaining(true);
        long blockLength = remaining / count;
        Logger2.debug(TAG, StringDecoder.decode("") + remaining + StringDecoder.decode("") + blockLength + StringDecoder.decode("") + blockIndex);
        for (int index = 0; index < count; index++) {
            long start;
            long end;
            long size;
            if (index == 0) {
                // The first child starts at the parent's start, not at the current offset, so
                // bytes already downloaded stay inside it; in the example it spans 0..59 with
                // current 40.
                start = getStartOffset();
                end = offset + blockLength - 1;
                size = blockLength;
            } else if (index == count - 1) {
                // The last child runs to the parent's endOffset and absorbs the division remainder
                // (80..99, 20 bytes in the example); when endOffset is not past the running
                // offset, its size is whatever remains after the other shares.
                end = getEndOffset();
                if (end > offset) {
                    size = (end - offset) + 1;
                } else {
                    size = remaining - (((long) index) * blockLength);
                }
                start = offset;
            } else {
                end = offset + blockLength - 1;
                size = blockLength;
                start = offset;
            }
            // Current and recorded offsets both start at the running offset, and setParent gives
            // each child this block's blockIndex as its status.
            DownloadBlock build = new Builder(taskId).setBlockIndex(-index - 1).setStartOffset(start).setCurrentOffset(offset).setRecordedOffset(offset).setEndOffset(end).setLength(size).setParent(this).build();
            Logger2.debug(TAG, StringDecoder.decode("") + index + StringDecoder.decode("") + start + StringDecoder.decode("") + offset + StringDecoder.decode("") + end + StringDecoder.decode("") + size);
            blocks.add(build);
            offset += blockLength;
        }
        // Sums the lengths of every child after the first, so the first child can take whatever
        // the parent range leaves: 100 - 40 = 60 in the example.
        long othersLength = 0;
        int index = blocks.size() - 1;
        while (index > 0) {
            DownloadBlock downloadBlock = blocks.get(index);
            if (downloadBlock != null) {
                othersLength += downloadBlock.getLength();
            }
            index--;
        }
        Logger2.debug(TAG, StringDecoder.decode("") + othersLength);
        DownloadBlock firstBlock = blocks.get(0);
        if (firstBlock != null) {
            long firstLength;
            // An endOffset of 0 makes the parent range run to totalLength instead.
            if (getEndOffset() == 0) {
                firstLength = totalLength - getStartOffset();
            } else {
                firstLength = (getEndOffset() - getStartOffset()) + 1;
            }
            firstBlock.setLength(firstLength - othersLength);
            firstBlock.setBlockIndex(blockIndex);
            if (listener != null) {
                // The listener gets the first child's end offset and the parent's length minus the
                // other children.
                listener.onSplit(firstBlock.getEndOffset(), getLength() - othersLength);
            }
        }
        // Storing the list marks this block as split: hasChildren now blocks another split, and
        // computeCurrentOffset reads progress from the list.
        setChildren(blocks);
        return blocks;
    }

    public int getStatus() {
        return status == null ? -1 : status.get();
    }

    public void setStatus(int newStatus) {
        if (status == null) {
            status = new AtomicInteger(newStatus);
        } else {
            status.set(newStatus);
        }
    }

    public void setTaskId(int newTaskId) {
        taskId = newTaskId;
    }

    public void setLength(long newLength) {
        length = newLength;
    }

    public void setBlockIndex(int newBlockIndex) {
        blockIndex = newBlockIndex;
    }

    public void setCurrentOffset(long offset) {
        if (currentOffset != null) {
            currentOffset.set(offset);
        } else {
            currentOffset = new AtomicLong(offset);
        }
    }

    /**
     * Copies the parent's blockIndex into status, which makes this block non-pending unless that
     * index is -1; a null parent leaves status unchanged.
     */
    public void setParent(DownloadBlock downloadBlock) {
        parent = downloadBlock;
        if (parent != null) {
            setStatus(parent.getBlockIndex());
        }
    }

    /**
     * Attaching a listener also resets recordedOffset to the computed progress, so later
     * computeRemaining(true) calls count from this point.
     */
    public void setListener(BlockListener blockListener) {
        listener = blockListener;
        recordCurrentOffset();
    }

    public void setDirty(boolean dirty) {
    }

    /**
     * Binds the same seven values as toContentValues to positions 1 to 7, after clearing earlier
     * bindings; the statement's placeholders must follow this order. A null statement is ignored.
     */
    public void bindTo(SQLiteStatement statement) {
        if (statement == null) {
            return;
        }
        bindIndex = 0;
        statement.clearBindings();
        statement.bindLong(++bindIndex, (long) taskId);
        statement.bindLong(++bindIndex, (long) blockIndex);
        statement.bindLong(++bindIndex, startOffset);
        statement.bindLong(++bindIndex, computeCurrentOffset());
        statement.bindLong(++bindIndex, endOffset);
        statement.bindLong(++bindIndex, length);
        statement.bindLong(++bindIndex, (long) getStatus());
    }

    public void setChildren(List<DownloadBlock> list) {
        children = list;
    }

    public boolean isPending() {
        return getStatus() == -1;
    }

    public boolean hasChildren() {
        return children != null && children.size() > 0;
    }

    public List<DownloadBlock> getChildren() {
        return children;
    }

    /**
     * Measures from recordedOffset; with sinceRecorded false and no progress since the recording,
     * it measures from startOffset instead. Example: length 100, start 0, recorded 40, current 40
     * gives 100 with true and 60 with false. Negative results are clamped to 0.
     */
    public long computeRemaining(boolean sinceRecorded) {
        long current = computeCurrentOffset();
        long remaining = (this.length - (current - recordedOffset));
        if (!sinceRecorded) {
            if (current == recordedOffset) {
                remaining = (this.length - (current - startOffset));
            }
        }
        Logger2.debug(StringDecoder.decode(""),StringDecoder.decode("") + this.length + StringDecoder.decode("") + computeCurrentOffset() + StringDecoder.decode("") + recordedOffset + StringDecoder.decode("") + remaining);
        if (remaining < 0) {
            return 0;
        }
        return remaining;
    }

    public DownloadBlock getFirstChild() {
        // A top-level block looks in its own list and a child in its parent's; the result is null
        // when there is no owner or the list is empty.
        DownloadBlock owner = isPending() ? this : parent;
        if (owner != null && owner.hasChildren()) {
            return owner.getChildren().get(0);
        }
        return null;
    }

    // True when every sibling before this block in the parent's list is finished.
    public boolean isNextInOrder() {
        if (parent == null) {
            return true;
        }
        if (!parent.hasChildren()) {
            return false;
        }
        // Walks the siblings up to this block's position, found with indexOf, which compares by
        // reference because this class defines no equals. Null entries are skipped, and the method
        // returns false when this block is not in the list.
        int i = 0;
        while (i < parent.getChildren().size()) {
            DownloadBlock downloadBlock = parent.getChildren().get(i);
            if (downloadBlock != null) {
                int indexOf = parent.getChildren().indexOf(this);
                if (indexOf > i) {
                    if (!downloadBlock.isFinished()) {
                        return false;
                    }
                } else if (indexOf == i) {
                    return true;
                }
            }
            i++;
        }
        return false;
    }

    public void setInterrupted(boolean value) {
        if (interrupted != null) {
            interrupted.set(value);
        } else {
            interrupted = new AtomicBoolean(value);
        }
        // Dropping the listener means no further onSplit callbacks reach it.
        listener = null;
    }

    public boolean isInterrupted() {
        return interrupted != null ? interrupted.get() : false;
    }

    /**
     * A child measures from its start; a top-level block measures from recordedOffset when that
     * lies past its start. Example child: start 60, length 20, current 80 gives 80 - 60 = 20 >=
     * 20, so it is finished.
     */
    public boolean isFinished() {
        long base;
        if (!isPending() || recordedOffset <= this.startOffset) {
            base = this.startOffset;
        } else {
            base = recordedOffset;
        }
        return (computeCurrentOffset() - base) >= this.length;
    }

    /**
     * Returns the computed offset of the first non-null sibling after this one, or -1 when there
     * is no parent list, this block is absent from it, or it is last.
     */
    public long getNextSiblingOffset() {
        if (!(parent == null || parent.getChildren() == null)) {
            int indexOf = parent.getChildren().indexOf(this);
            boolean found = false;
            for (int i = 0; i < parent.getChildren().size(); i++) {
                DownloadBlock downloadBlock = parent.getChildren().get(i);
                if (downloadBlock != null) {
                    if (found) {
                        return downloadBlock.computeCurrentOffset();
                    }
                    if (indexOf == i) {
                        found = true;
                    }
                }
            }
        }
        return -1;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getBlockIndex() {
        return blockIndex;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public long getCurrentOffset() {
        return currentOffset != null ? currentOffset.get() : 0;
    }

    // For a split block: the offset of the first unfinished child, else the largest child offset.
    public long computeCurrentOffset() {
        if (!isPending() || !hasChildren()) {
            return getCurrentOffset();
        }
        long maxOffset = 0;
        // Scans in list order, so the first unfinished child wins even if a later child has moved
        // further; with every child finished, the largest offset is returned, or 0 when all
        // entries are null.
        for (int i = 0; i < children.size(); i++) {
            DownloadBlock downloadBlock = children.get(i);
            if (downloadBlock != null) {
                if (!downloadBlock.isFinished()) {
                    return downloadBlock.getCurrentOffset();
                }
                if (maxOffset < downloadBlock.getCurrentOffset()) {
                    maxOffset = downloadBlock.getCurrentOffset();
                }
            }
        }
        return maxOffset;
    }

    /**
     * Without children this is the computed offset minus the start. With children it adds up each
     * child's progress from its own start, and the first child begins at the parent's start, so
     * bytes from before the split count there. Example: children 0..59 at 50, 60..79 at 70 and
     * 80..99 at 80 give 50 + 10 + 0 = 60.
     */
    public long getDownloadedBytes() {
        long downloaded = computeCurrentOffset() - startOffset;
        if (!hasChildren()) {
            return downloaded;
        }
        long total = 0;
        for (int i = 0; i < children.size(); i++) {
            DownloadBlock downloadBlock = children.get(i);
            if (downloadBlock != null) {
                total += downloadBlock.computeCurrentOffset() - downloadBlock.getStartOffset();
            }
        }
        return total;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public long getLength() {
        return length;
    }

    public void recordCurrentOffset() {
        recordedOffset = computeCurrentOffset();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.taskId);
        parcel.writeLong(this.startOffset);
        // Null atomics are written as 0 and -1, the same defaults the getters use.
        parcel.writeLong(this.currentOffset != null ? this.currentOffset.get() : 0);
        parcel.writeLong(this.endOffset);
        parcel.writeLong(this.length);
        parcel.writeInt(this.blockIndex);
        parcel.writeInt(this.status != null ? this.status.get() : -1);
    }

    /**
     * Raw Creator whose overrides forward to the typed helpers, rebuilding each block through the
     * Parcel constructor.
     */
    public static final Creator<DownloadBlock> CREATOR = new Creator() {
        public final DownloadBlock create(Parcel parcel) {
            return new DownloadBlock(parcel);
        }

        public final DownloadBlock[] createArray(int size) {
            return new DownloadBlock[size];
        }

        @Override
        public final Object createFromParcel(Parcel parcel) {
            return create(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return createArray(size);
        }
    };

    // Names other parts of the engine use for the members above: a host chunk is a block without parent.

    public boolean isHostChunk() {
        return isPending();
    }

    public int getChunkIndex() {
        return getBlockIndex();
    }

    public int getHostChunkIndex() {
        // For a child this is its parent's blockIndex, which setParent stores in status; for a
        // top-level block it is -1.
        return getStatus();
    }

    public void setHostChunk(DownloadBlock host) {
        setParent(host);
    }

    public List<DownloadBlock> getSubChunks() {
        return getChildren();
    }

    public void setSubChunks(List<DownloadBlock> list) {
        setChildren(list);
    }

    public int getId() {
        return getTaskId();
    }

    public DownloadBlock getActiveChunk() {
        return getFirstChild();
    }

    public long getContentLength(boolean sinceRecorded) {
        return computeRemaining(sinceRecorded);
    }

    /** Bytes from the host chunk's current offset to its end. */
    public long getHostContentLength() {
        // Example: length 100, start 0, current 40 gives 60; overshoot past the end is clamped to
        // 0.
        return Math.max(0L, length - (computeCurrentOffset() - startOffset));
    }

    public boolean needsOffsetSync() {
        return isNextInOrder();
    }

    public boolean hasOldOffset() {
        // True when a non-null sibling follows this block in the parent's list.
        return getNextSiblingOffset() != -1;
    }

    public long getOldOffset() {
        return getNextSiblingOffset();
    }

    /**
     * Collects values for the DownloadBlock(Builder) constructor; unset fields stay 0 and parent
     * stays null, and the parent chosen here also sets the built block's status.
     */
    public static class Builder {
        public long startOffset;
        public long currentOffset;
        public long recordedOffset;
        public long endOffset;
        public long length;
        public int blockIndex;
        public int taskId;
        public DownloadBlock parent;

        public Builder setParent(DownloadBlock downloadBlock) {
            parent = downloadBlock;
            return this;
        }

        public Builder setStartOffset(long offset) {
            startOffset = offset;
            return this;
        }

        public Builder setEndOffset(long offset) {
            endOffset = offset;
            return this;
        }

        public Builder setCurrentOffset(long offset) {
            currentOffset = offset;
            return this;
        }

        public Builder setRecordedOffset(long offset) {
            recordedOffset = offset;
            return this;
        }

        public Builder setLength(long newLength) {
            length = newLength;
            return this;
        }

        public Builder setBlockIndex(int index) {
            blockIndex = index;
            return this;
        }

        public static long getLength(Builder builder) {
            return builder.length;
        }

        public static long getCurrentOffset(Builder builder) {
            return builder.currentOffset;
        }

        public static long getRecordedOffset(Builder builder) {
            return builder.recordedOffset;
        }

        public static long getStartOffset(Builder builder) {
            return builder.startOffset;
        }

        public static long getEndOffset(Builder builder) {
            return builder.endOffset;
        }

        public static int getBlockIndex(Builder builder) {
            return builder.blockIndex;
        }

        public static DownloadBlock getParent(Builder builder) {
            return builder.parent;
        }

        public static int getTaskId(Builder builder) {
            return builder.taskId;
        }

        public Builder(int id) {
            taskId = id;
        }

        public DownloadBlock build() {
            return new DownloadBlock(this);
        }
    }
}
