/*
 * Persists a list of DownloadTask entries in SharedPreferences as one JSON object string keyed by
 * task id. load rebuilds the list, save rewrites the whole string, and clear blanks it.
 */
package app.sdk.download.core.prompt;

import app.cache.loader.AppContext;
import app.sdk.download.core.DownloadTask;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class PromptStore {

    /**
     * Returns an empty list for a missing or empty value. Entries that fromJson returns as null
     * are skipped, and a parse error keeps whatever was collected before it.
     */
    public CopyOnWriteArrayList<DownloadTask> load(String sp, String spKey) {
        CopyOnWriteArrayList<DownloadTask> list = new CopyOnWriteArrayList<>();
        try {
            SharedPreferences sp1 = AppContext.getContext().getSharedPreferences(sp, 0);
            String sp1Value = sp1.getString(spKey, "");
            if (TextUtils.isEmpty(sp1Value)) return list;

            JSONObject items = new JSONObject(sp1Value);
            Iterator<String> ids = items.keys();
            while (ids.hasNext()) {
                String id = ids.next();
                JSONObject value = items.optJSONObject(id);
                DownloadTask item = DownloadTask.fromJson(value);
                if (item == null) continue;
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public void save(String sp, String spKey, CopyOnWriteArrayList<DownloadTask> list) {
        if (list == null) return;

        JSONObject items = new JSONObject();
        try {
            for (DownloadTask item : list) {
                if (item == null) continue;
                // Keys are the task ids, so two entries with the same id collapse into the later
                // one.
                items.put(String.valueOf(item.id), item.toJson());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences sp1 = AppContext.getContext().getSharedPreferences(sp, 0);
        // apply writes asynchronously, so a load started right after may not see the new value
        // yet.
        sp1.edit().putString(spKey, items.toString()).apply();
    }

    public void clear(String sp, String spKey) {
        if (TextUtils.isEmpty(sp)) return;
        if (TextUtils.isEmpty(spKey)) return;
        SharedPreferences sp1 = AppContext.getContext().getSharedPreferences(sp, 0);
        // Writes an empty string rather than removing the key; load treats that the same as no
        // data.
        sp1.edit().putString(spKey, "").apply();
    }
}
