package com.bytedance.sdk.openadsdk.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.event.e_2;
import com.bytedance.sdk.openadsdk.core.d_2;
import com.bytedance.sdk.openadsdk.multipro.a.a_2;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventStore2 implements e_2<EventRecord> {

    public final Context context;

    public final d_2 settings;

    public EventStore2(Context context) {
        this.context = context;
        this.settings = d_2.a(getContext());
    }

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

    public static String defaultIfEmpty(String valueOrDefault, String defaultValue) {
        return TextUtils.isEmpty(valueOrDefault) ? defaultValue : valueOrDefault;
    }

    // Splits the elements into groups of at most 1000 and joins one clause per group.
    public static String buildInClause(String sourceList, List<?> elementList, int val, boolean isString) {
        String operator = StringDecoder.decode(isString ? "" : "");
        final String delimiter = StringDecoder.decode(isString ? "" : "");
        val = Math.min(val, 1000);

        String subStr;

        int listSize = elementList.size();
        int group = 0 == listSize % val ? listSize / val : (listSize / val) + 1;

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < group; i++) {
            int fromIndex = i * val;
            int size = Math.min(fromIndex + val, listSize);
            final List<?> subList = elementList.subList(fromIndex, size);
            subStr = defaultIfEmpty(TextUtils.join(StringDecoder.decode(""), subList), "");
            if (0 != i) {
                builder.append(delimiter);
            }
            builder.append(sourceList).append(operator).append(StringDecoder.decode("")).append(subStr).append(StringDecoder.decode(""));
        }
        subStr = builder.toString();
        return defaultIfEmpty(subStr, sourceList + operator + StringDecoder.decode(""));
    }

    private synchronized void logElapsed(int n, long start) {
        long elapsed = System.currentTimeMillis() - start;
        a_2.a(getContext(),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                new String[]{elapsed + "", n + ""});
    }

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
            a_2.a(getContext(), sql);
        }
    }

    @Override
    public synchronized List<EventRecord> a() {
        return a(-1, null);
    }

    @Override
    public List<EventRecord> a(int size, String sortField) {
        String limit = null;
        if (size > 0 && !TextUtils.isEmpty(sortField)) {
            limit = sortField + StringDecoder.decode("") + size;
        }

        List<EventRecord> recordList = new LinkedList<>();
        Cursor cursor = a_2.a(getContext(),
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
                    try {
                        JSONObject dJson = new JSONObject(d);
                        recordList.add(new EventRecord(id, dJson));
                    } catch (JSONException e) {
                        //ignore...
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return recordList;
    }

    @Override
    public void a(int count) {
        settings.a(StringDecoder.decode(""), count);
    }

    @Override
    public synchronized void a(int size, long start) {
        logElapsed(size, start);
    }

    @Override
    public synchronized void a(EventRecord record) {
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode(""), record.id);
        JSONObject data = record.data;
        values.put(StringDecoder.decode(""), null != data ? data.toString() : "");
        values.put(StringDecoder.decode(""), System.currentTimeMillis());
        values.put(StringDecoder.decode(""), 0);
        a_2.a(getContext(), StringDecoder.decode(""), values);
    }

    @Override
    public void a(List<EventRecord> recordList) {
        synchronized (this) {
            if (com.bytedance.sdk.openadsdk.utils.p.a(recordList)) {
                return;
            }

            List<String> idList = new LinkedList<>();
            for (EventRecord record : recordList) {
                idList.add(record.id);
            }

            String sql = StringDecoder.decode("") + buildInClause(StringDecoder.decode(""), idList, 1000, true);
            a_2.a(getContext(), sql);
        }
    }

    @Override
    public synchronized void a(List<EventRecord> recordList, int size, long start) {
        if (com.bytedance.sdk.openadsdk.utils.p.a(recordList)) {
            return;
        }

        try {
            deleteRecords(recordList);
            logElapsed(size, start);
        } catch (Exception e) {
            //ignore...
        }
    }

    @Override
    public void a(boolean enabled) {
        settings.a(StringDecoder.decode(""), enabled);
    }

    @Override
    public boolean b() {
        return this.settings.b(StringDecoder.decode(""), false);
    }

    @Override
    public int c() {
        return this.settings.b(StringDecoder.decode(""), 0);
    }

    public Context getContext() {
        return null == context ? com.bytedance.sdk.openadsdk.core.p.a() : context;
    }
}
