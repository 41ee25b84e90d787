package com.bytedance.sdk.openadsdk.c;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.d_2;
import com.bytedance.sdk.openadsdk.h.b.c_2.a_2;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class n implements e_2<a_2> {
    public final Context b;
    public final d_2 a;

    public n(Context context) {
        this.b = context;
        this.a = d_2.a(f());
    }

    // =================== 工具方法 ===================

    public static String a(String a, String b) {
        return TextUtils.isEmpty(a) ? b : a;
    }

    public static String a(String bucket, List<?> rows, int limit, boolean useFirstForm) {
        String columnSuffix = StringDecoder.decode(useFirstForm ? "" : "");
        String batchSeparator = StringDecoder.decode(useFirstForm ? "" : "");
        // 每批最多 1000 个，批与批之间用分隔串连接
        int batch = Math.min(limit, 1000);
        int total = rows.size();
        int batches = total % batch == 0 ? total / batch : (total / batch) + 1;

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < batches; i++) {
            int start = i * batch;
            int end = Math.min(start + batch, total);
            List<?> slice = rows.subList(start, end);
            String joined = TextUtils.join(StringDecoder.decode(""), slice);
            joined = a(joined, "");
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
        sql = a(sql, bucket + columnSuffix + StringDecoder.decode(""));
        return sql;
    }

    private synchronized void b(int version, long oldTs) {
        long now = System.currentTimeMillis() - oldTs;
        com.bytedance.sdk.openadsdk.multipro.a.a_2.a(
                f(),
                d(),
                StringDecoder.decode(""),
                new String[]{ String.valueOf(now), String.valueOf(version) }
        );
    }

    private void b(List<a_2> events) {
        synchronized (this) {
            List<String> ids = new LinkedList<>();
            for (a_2 evt : events) {
                ids.add(evt.a);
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

            com.bytedance.sdk.openadsdk.multipro.a.a_2.a(f(), sql);
        }
    }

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
    public synchronized List<a_2> a() {
        return a(-1, null);
    }

    @Override
    public List<a_2> a(int limit, String orderBy) {
        String sql = (limit > 0 && !TextUtils.isEmpty(orderBy))
                ? (orderBy + StringDecoder.decode("") + limit)
                : null;
        List<a_2> list = new LinkedList<>();

        Cursor cur = com.bytedance.sdk.openadsdk.multipro.a.a_2.a(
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
                        JSONObject obj = new JSONObject(raw);
                        a_2 event = new a_2(id, obj);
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
    public void a(int n) {
        a.a(StringDecoder.decode(""), n);
    }

    @Override
    public synchronized void a(int version, long oldTs) {
        b(version, oldTs);
    }

    // =================== 写入 ===================

    @Override
    public synchronized void a(a_2 event) {
        ContentValues cv = new ContentValues();
        cv.put(StringDecoder.decode(""), event.a);
        cv.put(StringDecoder.decode(""), event.b != null ? event.b.toString() : "");
        cv.put(StringDecoder.decode(""), System.currentTimeMillis());
        cv.put(StringDecoder.decode(""), 0);
        com.bytedance.sdk.openadsdk.multipro.a.a_2.a(f(), d(), cv);
    }

    @Override
    public void a(List<a_2> events) {
        synchronized (this) {
            if (com.bytedance.sdk.openadsdk.utils.p.a(events)) {
                return;
            }
            List<String> ids = new LinkedList<>();
            for (a_2 evt : events) {
                ids.add(evt.a);
            }

            String sql =
                    StringDecoder.decode("")
                            + d()
                            + StringDecoder.decode("")
                            + a(StringDecoder.decode(""), ids, 1000, true);

            com.bytedance.sdk.openadsdk.multipro.a.a_2.a(f(), sql);
        }
    }

    @Override
    public synchronized void a(List<a_2> events,
                               int version,
                               long oldTs) {
        if (com.bytedance.sdk.openadsdk.utils.p.a(events)) {
            return;
        }

        try {
            b(events);
            b(version, oldTs);
        } catch (Exception ignored) {
        }
    }

    // =================== 其他 ===================

    @Override
    public void a(boolean enabled) {
        a.a(StringDecoder.decode(""), enabled);
    }

    @Override
    public boolean b() {
        return a.b(StringDecoder.decode(""), false);
    }

    @Override
    public int c() {
        return a.b(StringDecoder.decode(""), 0);
    }

    public String d() {
        return StringDecoder.decode("");
    }

    public Context f() {
        return this.b == null ? com.bytedance.sdk.openadsdk.core.p.a() : this.b;
    }
}
