/*
 * Stores event records in a table reached through MultiProcessDb, and keeps a retry count and a
 * finished flag in PreferenceStore. insert writes one row per record, and query and queryAll read
 * rows back into EventRecord objects. delete and markFailed remove rows by id with buildInClause,
 * which splits long id lists into chunks of at most 1000. The database writes run under the
 * instance monitor, through synchronized methods or synchronized(this) blocks, so markFailed can
 * call deleteRecords and logElapsed while it already holds the lock.
 */
package com.bytedance.sdk.openadsdk.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.PreferenceStore;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.multipro.db.MultiProcessDb;
import com.bytedance.sdk.openadsdk.utils.CollectionUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventStore2 implements RecordMatcher<EventRecord> {

    /**
     * May be null. Every use goes through getContext.
     */
    public final Context context;

    public final PreferenceStore settings;

    public EventStore2(Context context) {
        this.context = context;
        // Calls getContext after the field is set, so a null context still yields settings from
        // SdkContext's context.
        this.settings = PreferenceStore.getInstance(getContext());
    }

    /**
     * Only returns the statement text. Nothing is executed here.
     */
    public static String createTableSql() {
        return StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("");
    }

    /**
     * Treats both null and empty as missing.
     */
    public static String defaultIfEmpty(String valueOrDefault, String defaultValue) {
        return TextUtils.isEmpty(valueOrDefault) ? defaultValue : valueOrDefault;
    }

    // Splits the elements into groups of at most 1000 and joins one clause per group.
    public static String buildInClause(String sourceList, List<?> elementList, int val, boolean isString) {
        // isString selects both the operator placed after the column and the text that joins the
        // groups.
        String operator = StringDecoder.decode(isString ? "" : "");
        final String delimiter = StringDecoder.decode(isString ? "" : "");
        // Caps the group size at 1000, whatever the caller passes.
        val = Math.min(val, 1000);

        String subStr;

        int listSize = elementList.size();
        // Ceiling division: 2500 ids with val 1000 give 3 groups, covering indexes 0-999,
        // 1000-1999 and 2000-2499.
        int group = 0 == listSize % val ? listSize / val : (listSize / val) + 1;

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < group; i++) {
            int fromIndex = i * val;
            // Despite its name this is the exclusive end index, clamped so that the last group
            // stops at listSize.
            int size = Math.min(fromIndex + val, listSize);
            final List<?> subList = elementList.subList(fromIndex, size);
            subStr = defaultIfEmpty(TextUtils.join(StringDecoder.decode(""), subList), "");
            if (0 != i) {
                builder.append(delimiter);
            }
            builder.append(sourceList).append(operator).append(StringDecoder.decode("")).append(subStr).append(StringDecoder.decode(""));
        }
        subStr = builder.toString();
        // An empty list produces no groups, so the result falls back to the column and operator
        // with a fixed tail rather than an empty string.
        return defaultIfEmpty(subStr, sourceList + operator + StringDecoder.decode(""));
    }

    /**
     * Issues a MultiProcessDb.delete whose two selection arguments are the milliseconds since
     * start and n, both as strings. It is synchronized on the same monitor as the other writers.
     */
    private synchronized void logElapsed(int n, long start) {
        long elapsed = System.currentTimeMillis() - start;
        MultiProcessDb.delete(getContext(),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                new String[]{elapsed + "", n + ""});
    }

    /**
     * Called from markFailed while it holds the lock. The id clause comes last in the statement,
     * so the whole id list goes out in one execSQL call.
     */
    private void deleteRecords(List<EventRecord> records) {
        synchronized (this) {
            List<String> idList = new LinkedList<>();
            for (EventRecord record : records) {
                idList.add(record.id);
            }

            String sql = StringDecoder.decode("") +
                    StringDecoder.decode("") +
                    StringDecoder.decode("") +
                    StringDecoder.decode("") +
                    StringDecoder.decode("") +
                    StringDecoder.decode("") +
                    StringDecoder.decode("") +
                    StringDecoder.decode("") +
                    buildInClause(StringDecoder.decode(""), idList, 1000, true);
            MultiProcessDb.execSQL(getContext(), sql);
        }
    }

    @Override
    public synchronized List<EventRecord> queryAll() {
        // A size of -1 makes query pass no limit, so every row is read.
        return query(-1, null);
    }

    @Override
    public List<EventRecord> query(int size, String sortField) {
        String limit = null;
        // A limit is built only when size is positive and a sort field is given. Otherwise it
        // stays null and all rows come back.
        if (size > 0 && !TextUtils.isEmpty(sortField)) {
            limit = sortField + StringDecoder.decode("") + size;
        }

        List<EventRecord> recordList = new LinkedList<>();
        Cursor cursor = MultiProcessDb.query(getContext(),
                StringDecoder.decode(""),
                new String[]{
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                }, null, null, null, null, limit);
        if (null != cursor) {
            try {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                    String d = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                    // A row whose data column is not valid JSON is skipped rather than failing the
                    // whole read.
                    try {
                        JSONObject dJson = new JSONObject(d);
                        recordList.add(new EventRecord(id, dJson));
                    } catch (JSONException e) {
                        //ignore...
                    }
                }
            } finally {
                // Closed in finally so that a failure while reading rows does not leak the cursor.
                cursor.close();
            }
        }
        return recordList;
    }

    @Override
    public void setRetryCount(int count) {
        // Stored in preferences, not in the table. getRetryCount reads it back with a default of
        // 0.
        settings.putInt(StringDecoder.decode(""), count);
    }

    @Override
    public synchronized void prune(int size, long start) {
        // Delegates to logElapsed with size as its count.
        logElapsed(size, start);
    }

    @Override
    public synchronized void insert(EventRecord record) {
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode(""), record.id);
        JSONObject data = record.data;
        // A record with null data is stored as an empty string, which query later fails to parse
        // and skips.
        values.put(StringDecoder.decode(""), null != data ? data.toString() : "");
        values.put(StringDecoder.decode(""), System.currentTimeMillis());
        // The fourth value is written as 0 for every new row.
        values.put(StringDecoder.decode(""), 0);
        MultiProcessDb.insert(getContext(), StringDecoder.decode(""), values);
    }

    @Override
    public void delete(List<EventRecord> recordList) {
        synchronized (this) {
            // A list that CollectionUtils treats as empty returns early, so no statement is run.
            if (CollectionUtils.isEmpty(recordList)) {
                return;
            }

            List<String> idList = new LinkedList<>();
            for (EventRecord record : recordList) {
                idList.add(record.id);
            }

            String sql = StringDecoder.decode("") + buildInClause(StringDecoder.decode(""), idList, 1000, true);
            MultiProcessDb.execSQL(getContext(), sql);
        }
    }

    @Override
    public synchronized void markFailed(List<EventRecord> recordList, int size, long start) {
        if (CollectionUtils.isEmpty(recordList)) {
            return;
        }

        // Exceptions from either step are dropped. When deleteRecords throws, logElapsed is not
        // reached.
        try {
            deleteRecords(recordList);
            logElapsed(size, start);
        } catch (Exception e) {
            //ignore...
        }
    }

    @Override
    public void setFinished(boolean enabled) {
        // Read back by isFinished, which returns false when nothing has been stored.
        settings.putBoolean(StringDecoder.decode(""), enabled);
    }

    @Override
    public boolean isFinished() {
        return this.settings.getBoolean(StringDecoder.decode(""), false);
    }

    @Override
    public int getRetryCount() {
        return this.settings.getInt(StringDecoder.decode(""), 0);
    }

    public Context getContext() {
        return null == context ? SdkContext.getContext() : context;
    }
}
