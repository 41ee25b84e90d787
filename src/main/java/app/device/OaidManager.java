/*
 * Loads an OAID once in the background, saves it with a UUID and a load count through IdStore, and
 * passes the result to callers and to a static listener. ensureLoaded queues loadIdentifiers on
 * TaskExecutor at most once per instance; that method holds lock while it reads the stored record,
 * queries the provider and saves a new record, then opens loadDone and notifies the listener.
 * getIdMap starts the load if needed and, when no map is ready yet, waits on loadDone and the lock
 * up to a timeout. cachedOaid and listener are static, so every instance shares them.
 */
package app.device;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.rendavio.rodlopoa.OaidListener;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public final class OaidManager {
    public final static String logTag = OaidManager.class.getSimpleName() + StringDecoder.decode("");
    public final static String tag = logTag;
    public final Context context;
    public final ReentrantLock lock = new ReentrantLock();
    /**
     * A CountDownLatch cannot be re-armed, so once the first load ends every later await returns
     * at once.
     */
    public final CountDownLatch loadDone = new CountDownLatch(1);
    public Map<String, String> idMap;
    /**
     * Turned to true by the first ensureLoaded call; later calls see the swap fail and return
     * without queuing another load.
     */
    public AtomicBoolean loadStarted = new AtomicBoolean(false);
    public IdStore store = null;
    public IdProvider provider = null;
    /**
     * Set only in the constructor; stays false when the factory gives no provider, which makes
     * getIdMap return null.
     */
    public boolean supported = false;
    /**
     * Set by fetchOaid only when the provider returns a CachedOaidProvider.CachedOaidResult, and
     * then written into the next saved record.
     */
    public Long cachedAt = null;

    /**
     * Last OAID seen by any instance, replayed to a listener registered afterwards.
     */
    public static String cachedOaid;
    public static OaidListener listener = null;

    public OaidManager(Context context) {
        this.context = context;
        this.provider = OaidProviderFactory.create(context);
        if (this.provider != null) {
            this.supported = this.provider.isSupported(context);
        }
        this.store = new IdStore(context);
    }

    public static void refreshStatic(OaidManager manager) {
        manager.loadIdentifiers();
    }

    /**
     * Reads the static listener once into a local so a concurrent setListener cannot change it
     * between the null check and the call.
     */
    public static void notifyListener(OaidListener.OaidResult result) {
        if (result != null) {
            OaidListener current = listener;
            if (current != null) {
                current.onOaidLoaded(result);
            }
        }
    }

    /**
     * If an OAID is already known, the new listener is called at once on the caller's thread;
     * otherwise it is called when the next loadIdentifiers finishes.
     */
    public static void setListener(OaidListener newListener) {
        listener = newListener;
        String oaid = cachedOaid;
        if (oaid != null) {
            notifyListener(new OaidListener.OaidResult(oaid));
        }
    }

    public static void runAsync(Runnable r) {
        TaskExecutor.execute(tag + StringDecoder.decode(""), r);
    }

    public static <K, V> void putIfNotNull(Map<K, V> map, K k, V v) {
        if (k == null || v == null) {
            return;
        }
        map.put(k, v);
    }

    /**
     * Skips empty keys and null values and swallows JSONException, so callers need no try block.
     */
    public static void putSafe(JSONObject json, String key, Object value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both parts of the pair are null when there is no provider or it returns no info; otherwise
     * they carry the provider's oaid and tracking-limited flag as given.
     */
    public final Pair<String, Boolean> fetchOaid(Context context) {
        String oaidValue = null;
        Boolean trackingLimited = null;
        IdProvider provider = this.provider;
        if (provider != null) {
            IdProvider.IdInfo info = provider.queryOaid(context);
            if (info != null) {
                oaidValue = info.oaid;
                trackingLimited = info.trackingLimited;
                if (info instanceof CachedOaidProvider.CachedOaidResult) {
                    this.cachedAt = ((CachedOaidProvider.CachedOaidResult) info).cachedAt;
                }
            }
        }
        return new Pair<>(oaidValue, trackingLimited);
    }

    /**
     * Returns null at once when the provider is unsupported; otherwise the map set from the stored
     * or fresh record. On timeout or interrupt it returns whatever idMap holds: e.g. with
     * timeoutMs 500 and a load taking 800 ms, await gives false after 500 ms and the result is
     * null unless a stored record had already been read.
     */
    public final Map<String, String> getIdMap(long timeoutMs) {
        if (!this.supported) {
            return null;
        }
        ensureLoaded();
        DebugLog.info(tag, StringDecoder.decode("") + timeoutMs);
        if (idMap == null) {
            // Waits up to the timeout for the load, started above, to end and release the lock.
            long start = SystemClock.elapsedRealtime();
            boolean acquired = false;
            try {
                try {
                    // The && short-circuits, so tryLock is tried only after the latch opens; since
                    // loadDone is counted down after unlock, the lock is normally free by then.
                    acquired = loadDone.await(timeoutMs, TimeUnit.MILLISECONDS) && lock.tryLock();
                    long waitTime = SystemClock.elapsedRealtime() - start;
                    DebugLog.debug(tag, StringDecoder.decode("") + acquired + StringDecoder.decode("") + waitTime + StringDecoder.decode(""));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } finally {
                if (acquired) {
                    lock.unlock();
                }
            }
        }
        DebugLog.info(tag, StringDecoder.decode("") + idMap);
        return idMap;
    }

    public final void ensureLoaded() {
        if (!loadStarted.compareAndSet(false, true)) {
            return;
        }
        runAsync(new Runnable() {
            @Override
            public void run() {
                refreshStatic(OaidManager.this);
            }
        });
    }

    /**
     * Runs on the TaskExecutor thread; stored values are published before the query, so a failed
     * query still leaves the previous OAID and map visible.
     */
    public final void loadIdentifiers() {
        DebugLog.debug(tag, StringDecoder.decode(""));
        try {
            lock.lock();
            DebugLog.debug(tag, StringDecoder.decode(""));
            OaidRecord previousRecord = store.load();
            DebugLog.debug(tag, StringDecoder.decode("") + previousRecord);
            if (previousRecord != null) {
                cachedOaid = previousRecord.oaid;
                idMap = previousRecord.toMap();
            }
            long queryStart = SystemClock.elapsedRealtime();
            Pair<String, Boolean> oaidResult = fetchOaid(context);
            long queryCost = SystemClock.elapsedRealtime() - queryStart;
            OaidRecord updatedRecord = null;
            // A new record is saved only when the provider returned an OAID; otherwise the stored
            // record is left as it was.
            if (oaidResult.first != null) {
                String uuid = null;
                // Starting at -1 makes a first-ever load store count 1; with a stored count of 4
                // the new record gets 5.
                int count = -1;
                if (previousRecord != null) {
                    uuid = previousRecord.uuid;
                    count = previousRecord.count + 1;
                }
                // The UUID from the previous record is kept across loads; a random one is made
                // only when none was stored.
                if (TextUtils.isEmpty(uuid)) {
                    uuid = UUID.randomUUID().toString();
                }
                if (count <= 0) {
                    count = 1;
                }
                updatedRecord = new OaidRecord(oaidResult.first, uuid, oaidResult.second,
                        queryCost, System.currentTimeMillis(), count, cachedAt);
                store.save(updatedRecord);
            }
            if (updatedRecord != null) {
                cachedOaid = updatedRecord.oaid;
                idMap = updatedRecord.toMap();
            }
            DebugLog.debug(tag, StringDecoder.decode("") + updatedRecord);
        } finally {
            lock.unlock();
            loadDone.countDown();
            notifyListener(new OaidListener.OaidResult(cachedOaid));
        }
    }
}
