/*
 * Stores pending events in a table reached through MultiProcessDb: insert writes one row per
 * event, query reads rows back as an id plus a parsed JSON payload, and delete and markFailed run
 * statements over lists of ids built by the static batching helper. The retry count and the
 * finished flag are kept in a PreferenceStore instead of the table. Methods that change rows lock
 * on the instance, and markFailed runs the id-based statement before the age and version prune.
 * When no context was given, SdkContext supplies one.
 */
package com.bytedance.sdk.openadsdk.c;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.PreferenceStore;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.event.RecordMatcher;
import com.bytedance.sdk.openadsdk.multipro.db.MultiProcessDb;
import com.bytedance.sdk.openadsdk.report.store.EventReporter.PendingEvent;
import com.bytedance.sdk.openadsdk.utils.CollectionUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class n implements RecordMatcher<PendingEvent> {
    /**
     * May be null; every database and preference call goes through f(), which substitutes the
     * SDK-wide context.
     */
    public final Context b;
    public final PreferenceStore a;

    public n(Context context) {
        this.b = context;
        // Opened through f(), so a null constructor context still resolves to a usable store.
        this.a = PreferenceStore.getInstance(f());
    }

    // =================== 工具方法 ===================

    public static String a(String a, String b) {
        // Falls back to b when a is null or empty, so a("", "x") yields "x".
        return TextUtils.isEmpty(a) ? b : a;
    }

    /**
     * Builds a clause from the rows in batches of at most min(limit, 1000) items, joins each
     * slice, wraps it with bucket and the decoded pieces, and puts the separator between batches;
     * useFirstForm picks which decoded suffix and separator are used.
     */
    public static String a(String bucket, List<?> rows, int limit, boolean useFirstForm) {
        String columnSuffix = StringDecoder.decode(useFirstForm ? "" : "");
        String batchSeparator = StringDecoder.decode(useFirstForm ? "" : "");
        // 每批最多 1000 个，批与批之间用分隔串连接
        int batch = Math.min(limit, 1000);
        int total = rows.size();
        // Ceiling division: with 2500 rows and batch 1000, 2500 / 1000 = 2 with remainder 500, so
        // there are 3 batches: [0,1000), [1000,2000) and [2000,2500).
        int batches = total % batch == 0 ? total / batch : (total / batch) + 1;

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < batches; i++) {
            int start = i * batch;
            int end = Math.min(start + batch, total);
            List<?> slice = rows.subList(start, end);
            String joined = TextUtils.join(StringDecoder.decode(""), slice);
            joined = a(joined, "");
            // The separator goes only between batches, never before the first one.
            if (i != 0) {
                builder.append(batchSeparator);
            }
            builder.append(bucket)
                    .append(columnSuffix)
                    .append(StringDecoder.decode(""))
                    .append(joined)
                    .append(StringDecoder.decode(""));
        }
        String sql = builder.toString();
        // With no rows there are zero batches and the builder stays empty, so the fallback built
        // from bucket and the suffix is returned.
        sql = a(sql, bucket + columnSuffix + StringDecoder.decode(""));
        return sql;
    }

    /**
     * Binds two arguments for the selection: a cutoff equal to the current time minus oldTs (oldTs
     * 86400000 gives one day ago) and the version. The selection string decides how the rows are
     * compared with them.
     */
    private synchronized void b(int version, long oldTs) {
        long now = System.currentTimeMillis() - oldTs;
        MultiProcessDb.delete(
                f(),
                d(),
                StringDecoder.decode(""),
                new String[]{ String.valueOf(now), String.valueOf(version) }
        );
    }

    /**
     * Gathers the ids and executes one statement on the table from d(), with the id clause
     * appended by the batching helper. Only markFailed calls this, and it does so while holding
     * the same lock.
     */
    private void b(List<PendingEvent> events) {
        synchronized (this) {
            List<String> ids = new LinkedList<>();
            for (PendingEvent evt : events) {
                ids.add(evt.id);
            }

            String sql =
                    StringDecoder.decode("")
                            + d()
                            + StringDecoder.decode("")
                            + StringDecoder.decode("")
                            + StringDecoder.decode("")
                            + StringDecoder.decode("")
                            + StringDecoder.decode("")
                            + StringDecoder.decode("")
                            + a(StringDecoder.decode(""), ids, 1000, true);

            MultiProcessDb.execSQL(f(), sql);
        }
    }

    /**
     * Static and free of instance state; it concatenates decoded fragments in a fixed order.
     */
    public static String g() {
        String table =
                StringDecoder.decode("")
                        + StringDecoder.decode("")
                        + StringDecoder.decode("")
                        + StringDecoder.decode("")
                        + StringDecoder.decode("")
                        + StringDecoder.decode("")
                        + StringDecoder.decode("")
                        + StringDecoder.decode("")
                        + StringDecoder.decode("")
                        + StringDecoder.decode("")
                        + StringDecoder.decode("")
                        + StringDecoder.decode("");
        return table;
    }

    // =================== 查询 ===================

    @Override
    public synchronized List<PendingEvent> queryAll() {
        // A limit of -1 makes query skip the limit clause, so every row is read.
        return query(-1, null);
    }

    @Override
    public List<PendingEvent> query(int limit, String orderBy) {
        // The limit clause is built only when limit is positive and orderBy is non-empty, for
        // example query(50, "x") gives "x", a decoded piece, then "50". Otherwise null is passed
        // and no limit applies.
        String sql = (limit > 0 && !TextUtils.isEmpty(orderBy))
                ? (orderBy + StringDecoder.decode("") + limit)
                : null;
        List<PendingEvent> list = new LinkedList<>();

        Cursor cur = MultiProcessDb.query(
                f(),
                d(),
                new String[]{},
                null,
                null,
                null,
                null,
                sql
        );

        if (cur != null) {
            try {
                while (cur.moveToNext()) {
                    String id = cur.getString(cur.getColumnIndex(StringDecoder.decode("")));
                    String raw = cur.getString(cur.getColumnIndex(StringDecoder.decode("")));
                    try {
                        // A row whose payload fails to parse is skipped without notice, so the
                        // list can hold fewer entries than the cursor had rows.
                        JSONObject obj = new JSONObject(raw);
                        PendingEvent event = new PendingEvent(id, obj);
                        list.add(event);
                    } catch (JSONException ignored) {
                    }
                }
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }

        return list;
    }

    @Override
    public void setRetryCount(int n) {
        // Kept in preferences, so it is separate from the stored rows.
        a.putInt(StringDecoder.decode(""), n);
    }

    @Override
    public synchronized void prune(int version, long oldTs) {
        b(version, oldTs);
    }

    // =================== 写入 ===================

    @Override
    public synchronized void insert(PendingEvent event) {
        // Each new row gets the event id, the payload text (empty when the payload is null), the
        // current time and a fourth column set to 0.
        ContentValues cv = new ContentValues();
        cv.put(StringDecoder.decode(""), event.id);
        cv.put(StringDecoder.decode(""), event.payload != null ? event.payload.toString() : "");
        cv.put(StringDecoder.decode(""), System.currentTimeMillis());
        cv.put(StringDecoder.decode(""), 0);
        MultiProcessDb.insert(f(), d(), cv);
    }

    @Override
    public void delete(List<PendingEvent> events) {
        synchronized (this) {
            // A null or empty list returns before any SQL is built.
            if (CollectionUtils.isEmpty(events)) {
                return;
            }
            List<String> ids = new LinkedList<>();
            for (PendingEvent evt : events) {
                ids.add(evt.id);
            }

            // Built like the statement in b(List), but with fewer decoded pieces between the table
            // name and the id clause.
            String sql =
                    StringDecoder.decode("")
                            + d()
                            + StringDecoder.decode("")
                            + a(StringDecoder.decode(""), ids, 1000, true);

            MultiProcessDb.execSQL(f(), sql);
        }
    }

    @Override
    public synchronized void markFailed(List<PendingEvent> events,
                               int version,
                               long oldTs) {
        // An empty list skips both steps, including the prune.
        if (CollectionUtils.isEmpty(events)) {
            return;
        }

        // Exceptions from either step are swallowed; if the first one throws, the prune does not
        // run.
        try {
            b(events);
            b(version, oldTs);
        } catch (Exception ignored) {
        }
    }

    // =================== 其他 ===================

    @Override
    public void setFinished(boolean enabled) {
        a.putBoolean(StringDecoder.decode(""), enabled);
    }

    @Override
    public boolean isFinished() {
        // Defaults to false when the flag was never stored.
        return a.getBoolean(StringDecoder.decode(""), false);
    }

    @Override
    public int getRetryCount() {
        return a.getInt(StringDecoder.decode(""), 0);
    }

    /**
     * Decoded on every call; each query, insert and statement in this class uses this name.
     */
    public String d() {
        return StringDecoder.decode("");
    }

    public Context f() {
        return this.b == null ? SdkContext.getContext() : this.b;
    }
}
