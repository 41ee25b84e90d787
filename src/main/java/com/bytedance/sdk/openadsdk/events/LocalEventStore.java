/*
 * Persists RecordMatcher records as rows of one table through MultiProcessDb. Each row holds the
 * id, the URL, the replace-random flag as 0 or 1, and the retry count. update and delete select
 * the row with a where clause whose only argument is the record's id. All four operations
 * synchronize on the store instance, so concurrent SendTask threads sharing one store run these
 * calls one at a time.
 */
package com.bytedance.sdk.openadsdk.events;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bytedance.sdk.openadsdk.multipro.db.MultiProcessDb;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.LinkedList;
import java.util.List;

public class LocalEventStore implements EventStore {

    /**
     * Passed to every MultiProcessDb call.
     */
    public Context context;

    public LocalEventStore(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void insert(RecordMatcher event) {
        ContentValues contentValues = new ContentValues();
        String uuid = event.getId();
        contentValues.put(StringDecoder.decode(""), uuid);

        String url = event.getUrl();
        contentValues.put(StringDecoder.decode(""), url);

        boolean append = event.shouldReplaceRandom();
        // The flag is written as 1 or 0 and read back in getAll as true for any value above 0.
        contentValues.put(StringDecoder.decode(""), append ? 1 : 0);

        Integer executeTimes = event.getRetryCount();
        contentValues.put(StringDecoder.decode(""), executeTimes);

        MultiProcessDb.insert(context,
                StringDecoder.decode(""),
                contentValues);
    }

    @Override
    public synchronized List<RecordMatcher> getAll() {

        // The list is never null: it is empty when the query returns no cursor or no rows.
        List<RecordMatcher> recordMatchers = new LinkedList<>();

        Cursor cursor = MultiProcessDb.query(context,
                StringDecoder.decode(""), null,
                null, null, null,
                null, null);

        if (cursor != null) {
            try {

                while (true) {
                    if (!cursor.moveToNext()) {
                        break;
                    }

                    // The column index is looked up again for each row and each column.
                    String uuid = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                    String url = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                    boolean append = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("")))
                            > 0 ? true : false;
                    int executeTimes = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("")));

                    recordMatchers.add(new RecordMatcher(uuid, url, append, executeTimes));
                }
            } finally {
                // The finally block closes the cursor even if reading a row throws.
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
        return recordMatchers;
    }

    @Override
    public synchronized void update(RecordMatcher event) {
        // Rewrites all four columns, including the id, in the row matched by the record's id.
        ContentValues contentValues = new ContentValues();
        String uuid = event.getId();
        contentValues.put(StringDecoder.decode(""), uuid);

        String url = event.getUrl();
        contentValues.put(StringDecoder.decode(""), url);

        boolean append = event.shouldReplaceRandom();
        contentValues.put(StringDecoder.decode(""), append ? 1 : 0);

        Integer executeTimes = event.getRetryCount();
        contentValues.put(StringDecoder.decode(""), executeTimes);

        String[] strArray = new String[] {
                event.getId()
        };
        MultiProcessDb.update(context,
                StringDecoder.decode(""),
                contentValues,
                StringDecoder.decode(""),
                strArray);
    }

    @Override
    public synchronized void delete(RecordMatcher event) {
        String[] strArray = new String[] {
                event.getId()
        };
        MultiProcessDb.delete(context,
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                strArray);
    }

    /**
     * Returns table-creation SQL built by concatenating twelve decoded parts; nothing is executed
     * here.
     */
    public static String getCreateTableSql() {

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
}
