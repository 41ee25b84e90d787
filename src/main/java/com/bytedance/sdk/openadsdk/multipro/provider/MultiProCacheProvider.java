/*
 * Carries cache, event and tracking commands between processes through a content provider. The
 * static send methods run in the calling process: each builds a provider URI from the base URI,
 * constant path pieces and its arguments, then calls ContentResolver.getType and drops any error,
 * so the call works as a one-way message. In the hosting process getType reads the command from
 * the path, decodes its query parameters and hands the work to lazily created singletons: three
 * cache managers in CacheHolder, an event sink in ConfigHolder and a tracking reporter in
 * ResourceHolder. The table operations do nothing, and getType never returns a type.
 */
package com.bytedance.sdk.openadsdk.multipro.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.c.n;
import com.bytedance.sdk.openadsdk.c.o;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.event.CacheManager;
import com.bytedance.sdk.openadsdk.event.CacheRecord;
import com.bytedance.sdk.openadsdk.event.EventRecord;
import com.bytedance.sdk.openadsdk.event.EventStore2;
import com.bytedance.sdk.openadsdk.event.EventBatcher.Config;
import com.bytedance.sdk.openadsdk.event.EventBatcher.SendCondition;
import com.bytedance.sdk.openadsdk.events.EventReporter;
import com.bytedance.sdk.openadsdk.events.EventReporterImpl;
import com.bytedance.sdk.openadsdk.events.LocalEventStore;
import com.bytedance.sdk.openadsdk.multipro.MultiProInterface;
import com.bytedance.sdk.openadsdk.multipro.ProviderConfig;
import com.bytedance.sdk.openadsdk.multipro.StringCodec;
import com.bytedance.sdk.openadsdk.report.model.JsonEvent;
import com.bytedance.sdk.openadsdk.report.store.EventReporter.PendingEvent;
import com.bytedance.sdk.openadsdk.report.store.EventSink;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;
import com.rendavio.rodlopoa.u27a;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class MultiProCacheProvider implements MultiProInterface {
   public Context context;

   @Override
   public void setContext(Context context) {
      this.context = context;
   }

   /**
    * Every send method starts from this URI, so changing these pieces changes the address for
    * every command at once. The receiving getType expects the command as the third element after
    * splitting the path.
    */
   public static String getProviderUri() {
      return ProviderConfig.baseUri + u27a.֏("") + u27a.֏("") + u27a.֏("");
   }

   /**
    * Returns null when no SDK context is set or when getting the resolver throws. Every caller
    * checks for null before sending, so without a context each send does nothing.
    */
   public static ContentResolver getContentResolver() {
      try {
         return SdkContext.getContext() != null ? SdkContext.getContext().getContentResolver() : null;
      } catch (Throwable ignored) {
         return null;
      }
   }

   /**
    * The send methods below differ only in the constant pieces and arguments they append. The
    * keyed ones return without sending when the key is null or empty.
    */
   public static void sendInit() {
      try {
         ContentResolver resolver = getContentResolver();
         if(resolver != null) {
            resolver.getType(Uri.parse(getProviderUri() + u27a.֏("")));
         }
      } catch (Throwable ignored) {
      }

   }

   /**
    * Encodes the key with StringCodec and appends it after two constant pieces. The receiving
    * branches pass such values through StringCodec.decode before parsing them.
    */
   public static void sendRequest(String sKey) {
      if(!TextUtils.isEmpty(sKey)) {
         try {
            ContentResolver resolver = getContentResolver();
            if(resolver != null) {
               String sBase64Key = StringCodec.encode(sKey);
               resolver.getType(Uri.parse(getProviderUri() + u27a.֏("") + u27a.֏("") + sBase64Key));
            }
         } catch (Throwable ignored) {
         }

      }
   }

   public static void sendRefresh() {
      if(SdkContext.getContext() != null) {
         try {
            ContentResolver resolver = getContentResolver();
            if(resolver != null) {
               resolver.getType(Uri.parse(getProviderUri() + u27a.֏("")));
            }
         } catch (Throwable ignored) {
         }

      }
   }

   /**
    * The key is appended as given, with no StringCodec step, unlike sendRequest and sendKey.
    */
   public static void sendDeleteKey(String sKey) {
      if(!TextUtils.isEmpty(sKey)) {
         try {
            ContentResolver resolver = getContentResolver();
            if(resolver != null) {
               resolver.getType(Uri.parse(getProviderUri() + u27a.֏("") + u27a.֏("") + sKey));
            }
         } catch (Throwable ignored) {
         }

      }
   }

   /**
    * The flag becomes its text form, "true" or "false", after a constant prefix. The receiver
    * reads flags with Boolean.valueOf, which yields true only for "true" in any letter case.
    */
   public static void sendSwitch(boolean on) {
      if(SdkContext.getContext() != null) {
         try {
            ContentResolver resolver = getContentResolver();
            if(resolver != null) {
               String sBoolEnable = u27a.֏("") + String.valueOf(on);
               resolver.getType(Uri.parse(getProviderUri() + u27a.֏("") + sBoolEnable));
            }
         } catch (Throwable ignored) {
         }

      }
   }

   /**
    * The encoded key and the flag are joined into one appended piece with a constant between them,
    * so a single getType call carries both.
    */
   public static void sendKeyFlag(String sKey, boolean enable) {
      if(!TextUtils.isEmpty(sKey)) {
         try {
            ContentResolver resolver = getContentResolver();
            if(resolver != null) {
               String sBase64Key = StringCodec.encode(sKey);
               String sFlag = u27a.֏("") + sBase64Key + u27a.֏("") + String.valueOf(enable);
               resolver.getType(Uri.parse(getProviderUri() + u27a.֏("") + sFlag));
            }
         } catch (Throwable ignored) {
         }

      }
   }

   /**
    * Nothing is sent when the flag text is empty or the key list is null or empty. Each key is
    * encoded and followed by a separator constant, and the joined string is encoded once more. For
    * keys [a, b] the inner text is encode(a), sep, encode(b), sep. The receiving branch undoes
    * this with an outer decode, a split, an inner decode per item, and it skips items whose
    * decoded text is empty.
    */
   public static void sendKeysWithFlag(String sFlagJson, List<String> sKeys, boolean enable) {
      if(!TextUtils.isEmpty(sFlagJson)) {
         if(sKeys != null && !sKeys.isEmpty()) {
            try {
               StringBuilder builder = new StringBuilder();
               Iterator<String> iterator = sKeys.iterator();

               while(iterator.hasNext()) {
                  String key = iterator.next();
                  builder.append(StringCodec.encode(key));
                  builder.append(u27a.֏(""));
               }

               String encodedKeys = StringCodec.encode(builder.toString());
               // Only the key list is encoded here; the flag text and the boolean are appended as
               // plain text.
               String path = u27a.֏("") + sFlagJson + u27a.֏("") + encodedKeys + u27a.֏("") + String.valueOf(enable);
               ContentResolver resolver = getContentResolver();
               if(resolver != null) {
                  resolver.getType(Uri.parse(getProviderUri() + u27a.֏("") + path));
               }
            } catch (Throwable ignored) {
            }

         }
      }
   }

   /**
    * Sends the same way as sendRequest, but it logs before sending and logs the error text instead
    * of silently dropping it.
    */
   public static void sendKey(String sKey) {
      if(!TextUtils.isEmpty(sKey)) {
         LogUtils.debug(u27a.֏(""), u27a.֏(""));

         try {
            ContentResolver resolver = getContentResolver();
            if(resolver != null) {
               String sBase64Key = StringCodec.encode(sKey);
               resolver.getType(Uri.parse(getProviderUri() + u27a.֏("") + u27a.֏("") + sBase64Key));
            }
         } catch (Throwable t) {
            String sErr = u27a.֏("") + t.toString();
            LogUtils.error(u27a.֏(""), sErr);
         }

      }
   }

   /**
    * The four table operations are not used for messaging and return null or 0.
    */
   @Override
   public Uri insert(Uri uri, ContentValues contentValues) {
      return null;
   }

   @Override
   public int delete(Uri uri, String selection, String[] selectionArgs) {
      return 0;
   }

   @Override
   public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
      return 0;
   }

   @Override
   public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
      return null;
   }

   @Override
   public String getName() {
      return u27a.֏("");
   }

   // The command sent from another process is the third path segment; its arguments travel as query parameters.
   @Override
   public String getType(Uri uri) {
      // A path with fewer than three elements after the split is ignored. Each branch compares the
      // third element with a command constant and then reads its arguments from query parameters.
      // An unknown command falls through and also returns null.
      String path = uri.getPath();
      if(path == null) {
         return null;
      }
      String[] parts = path.split(u27a.֏(""));
      if(parts.length < 3) {
         return null;
      }
      String segment = parts[2];
      if(u27a.֏("").equals(segment)) {
         LogUtils.debug(u27a.֏(""), u27a.֏(""));
         // Reloads the shared entry cache, which CacheHolder creates on first use if no earlier
         // command has done so.
         MultiProCacheProvider.CacheHolder.getEntryCache().load();
      } else if(u27a.֏("").equals(segment)) {
         LogUtils.debug(u27a.֏(""), u27a.֏(""));
         // Boolean.valueOf is true only for "true" in any case, so a missing or malformed
         // parameter picks the local config cache. For example, "TRUE" selects remote and "1"
         // selects local.
         boolean cacheType = Boolean.valueOf(uri.getQueryParameter(u27a.֏(""))).booleanValue();
         CacheManager<PendingEvent> cache = cacheType?MultiProCacheProvider.CacheHolder.getRemoteConfig():MultiProCacheProvider.CacheHolder.getLocalConfig();
         cache.load();
      } else if(u27a.֏("").equals(segment)) {
         LogUtils.debug(u27a.֏(""), u27a.֏(""));
         // The record text is decoded before parsing. An unparsable record ends the call without
         // touching the cache.
         CacheRecord record = EventRecord.parse(StringCodec.decode(uri.getQueryParameter(u27a.֏(""))));
         if(record == null) {
            return null;
         }
         CacheManager cache = CacheHolder.getEntryCache();
         cache.add(record);
      } else if(u27a.֏("").equals(segment)) {
         Boolean enable = Boolean.valueOf(uri.getQueryParameter(u27a.֏("")));
         // Uses the same remote-or-local choice as the reload branch above. A record that fails to
         // parse leaves both caches untouched.
         CacheRecord record = PendingEvent.fromJson(StringCodec.decode(uri.getQueryParameter(u27a.֏(""))));
         if(record == null) {
            return null;
         }
         CacheManager cache = enable.booleanValue()?CacheHolder.getRemoteConfig():CacheHolder.getLocalConfig();
         cache.add(record);
      } else if(u27a.֏("").equals(segment)) {
         // This whole branch is guarded, so any throwable from reading, decoding, splitting or
         // sending drops the command instead of failing the call.
         try {
            String sKey = uri.getQueryParameter(u27a.֏(""));
            boolean enable = Boolean.valueOf(uri.getQueryParameter(u27a.֏("")));
            // Reverses the packing in sendKeysWithFlag. It decodes the outer value, splits it on
            // the separator, then decodes each item and keeps only non-empty texts.
            String[] items = StringCodec.decode(uri.getQueryParameter(u27a.֏(""))).split(u27a.֏(""));
            if(items.length > 0) {
               List<String> values = new ArrayList<>();

               for(String item : items) {
                  String diJson = StringCodec.decode(item);
                  if(!TextUtils.isEmpty(diJson)) {
                     values.add(diJson);
                  }
               }

               // Runs whenever the split produced at least one item. The list can still be empty
               // if every item decoded to empty text.
               ResourceHolder.getInstance().sendTrackingUrls(sKey, values, enable);
            }
         } catch (Throwable ignored) {
         }
      } else if(u27a.֏("").equals(segment)) {
         String sKey = uri.getQueryParameter(u27a.֏(""));
         // The key is passed on exactly as read from the query, without StringCodec decoding.
         ResourceHolder.getInstance().resendPending(sKey);
         String message = u27a.֏("") + sKey;
         LogUtils.debug(u27a.֏(""), message);
      } else if(u27a.֏("").equals(segment)) {
         ConfigHolder.getInstance().flush();
      } else if(u27a.֏("").equals(segment)) {
         // An empty decoded value is ignored. Otherwise it is wrapped as a JSON event, whose JSON
         // object is null if the text does not parse.
         String value = StringCodec.decode(uri.getQueryParameter(u27a.֏("")));
         if(!TextUtils.isEmpty(value)) {
            ConfigHolder.getInstance().addEvent(JsonEventWrapper.parse(value));
         }
      }

      return null;
   }

   @Override
   public void onCreate() {
   }

   /**
    * Holds the three cache managers as lazily created, process-wide singletons. Each getter uses
    * double-checked locking on its volatile field. All three lock on SdkContext.class, so while
    * one cache is being created the others wait.
    */
   public static class CacheHolder {
      public static volatile CacheManager<EventRecord> entryCache = null;
      public static volatile CacheManager<PendingEvent> localConfig = null;
      public static volatile CacheManager<PendingEvent> remoteConfig = null;

      /**
       * Each call builds a new condition. It checks network availability through SdkContext every
       * time isSendAllowed is called, not once when the condition is built.
       */
      public static SendCondition createNetworkCheck() {
         return new SendCondition() {
            @Override
            public final boolean isSendAllowed() {
               return NetworkUtils.isNetworkAvailable(SdkContext.getContext());
            }
         };
      }

      public static CacheManager<PendingEvent> getLocalConfig() {
         if(localConfig == null) {
            synchronized(SdkContext.class) {
               if(localConfig == null) {
                  localConfig = createConfigCache(u27a.֏(""), u27a.֏(""), false);
               }
            }
         }

         return localConfig;
      }

      public static CacheManager<PendingEvent> getRemoteConfig() {
         if(remoteConfig == null) {
            synchronized(SdkContext.class) {
               if(remoteConfig == null) {
                  remoteConfig = createConfigCache(u27a.֏(""), u27a.֏(""), true);
               }
            }
         }

         return remoteConfig;
      }

      public static CacheManager<EventRecord> getEntryCache() {
         if(entryCache == null) {
            synchronized(SdkContext.class) {
               if(entryCache == null) {
                  // Unlike the config caches, the entry cache also gets the SDK store from
                  // SdkContext, and it uses the default batching config.
                  entryCache = new CacheManager<>(new EventStore2(SdkContext.getContext()), SdkContext.getStore(), Config.defaultConfig(), createNetworkCheck());
               }
            }
         }

         return entryCache;
      }

      /**
       * Remote caches get the default config and local ones the aggressive config, and both get a
       * fresh store bound to the SDK context. The same store, config and send condition go to the
       * cache manager and to the helper built from the two file names, so both share one network
       * check.
       */
      public static CacheManager<PendingEvent> createConfigCache(String atomicFileName, String sharpFileName, boolean isRemote) {
         n store;
         Config config;
         if(isRemote) {
            store = new n(SdkContext.getContext());
            config = Config.defaultConfig();
         } else {
            config = Config.aggressiveConfig();
            store = new n(SdkContext.getContext());
         }

         final SendCondition sendCondition = createNetworkCheck();
         CacheManager<PendingEvent> cache = new CacheManager<>(store, null, config, sendCondition, new o(atomicFileName, sharpFileName, store, null, config, sendCondition));
         return cache;
      }
   }

   /**
    * Lazily creates one process-wide event sink with double-checked locking on EventSink.class.
    * The flush and add-event commands in getType go to it.
    */
   public static class ConfigHolder {
      public static volatile EventSink instance = null;

      public static EventSink getInstance() {
         if(instance == null) {
            synchronized(EventSink.class) {
               if(instance == null) {
                  instance = new com.bytedance.sdk.openadsdk.report.store.EventReporter();
               }
            }
         }

         return instance;
      }
   }

   /**
    * Adapts a JSON string to JsonEvent. The constructor drops parse errors, so toJson returns null
    * for text that is not a valid JSON object.
    */
   public static class JsonEventWrapper implements JsonEvent {
      public JSONObject json;

      public JsonEventWrapper(String value) {
         try {
            this.json = new JSONObject(value);
         } catch (Throwable ignored) {
         }

      }

      public static JsonEventWrapper create(String value) {
         return new JsonEventWrapper(value);
      }

      public static JsonEventWrapper parse(String value) {
         return create(value);
      }

      @Override
      public JSONObject toJson() {
         return this.json;
      }
   }

   /**
    * Lazily creates the tracking reporter, backed by a local event store bound to the SDK context.
    * The tracking-URL and resend commands in getType use it.
    */
   public static class ResourceHolder {
      public static volatile EventReporter instance = null;

      public static EventReporter getInstance() {
         if(instance == null) {
            synchronized(EventReporter.class) {
               if(instance == null) {
                  instance = new EventReporterImpl(SdkContext.getContext(), new LocalEventStore(SdkContext.getContext()));
               }
            }
         }

         return instance;
      }
   }
}
