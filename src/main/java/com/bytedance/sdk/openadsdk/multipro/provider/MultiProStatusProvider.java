/*
 * Lets other processes ask the hosting process for ad configuration status through a content
 * provider. The static helpers build a provider URI, call ContentResolver.getType and read the
 * returned string. In the hosting process, getType picks the command from the path and answers
 * from AdConfigManager. A missing SDK context, a missing resolver or any thrown error makes the
 * helpers return null or false, and the table operations do nothing.
 */
package com.bytedance.sdk.openadsdk.multipro.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.event.AdConfigManager;
import com.bytedance.sdk.openadsdk.multipro.MultiProInterface;
import com.bytedance.sdk.openadsdk.multipro.ProviderConfig;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.rendavio.rodlopoa.u27a;

public class MultiProStatusProvider implements MultiProInterface {
   public Context context;

   @Override
   public void setContext(Context context) {
      this.context = context;
   }

   @Override
   public void onCreate() {
   }

   public static String getProviderUri() {
      return ProviderConfig.baseUri + u27a.֏("") + u27a.֏("") + u27a.֏("");
   }

   public static ContentResolver getContentResolver() {
      try {
         return SdkContext.getContext() != null ? SdkContext.getContext().getContentResolver() : null;
      } catch (Throwable ignored) {
         return null;
      }
   }

   /**
    * Returns the raw string the provider answered. It returns null if there is no context or no
    * resolver, or if the call throws.
    */
   public static String getStatus() {
      if(SdkContext.getContext() == null) {
         return null;
      } else {
         String typeStr = null;

         try {
            ContentResolver resolver = getContentResolver();
            if(resolver != null) {
               Uri statusKeyUri = Uri.parse(getProviderUri() + u27a.֏(""));
               typeStr = resolver.getType(statusKeyUri);
            }
         } catch (Throwable ignored) {
         }

         return typeStr;
      }
   }

   /**
    * True only when the answer equals the enabled constant. A null answer, a missing resolver or a
    * thrown error all give false.
    */
   public static boolean isGlobalEnabled() {
      if(SdkContext.getContext() == null) {
         return false;
      } else {
         boolean t = false;

         try {
            ContentResolver resolver = getContentResolver();
            if(resolver != null) {
               Uri uri = Uri.parse(getProviderUri() + u27a.֏(""));
               String typeStr = resolver.getType(uri);
               t = u27a.֏("").equals(typeStr);
               return t;
            }
         } catch (Throwable ignored) {
         }

         return t;
      }
   }

   /**
    * The key is appended without encoding, and the receiving branch hands the query value straight
    * to AdConfigManager.isEnabled.
    */
   public static boolean isEnabled(String sKey) {
      if(SdkContext.getContext() == null) {
         return false;
      } else {
         boolean t = false;

         try {
            ContentResolver resolver = getContentResolver();
            if(resolver != null) {
               Uri statusKeyUri = Uri.parse(getProviderUri() + u27a.֏("") + u27a.֏("") + sKey);
               String typeStr = resolver.getType(statusKeyUri);
               t = u27a.֏("").equals(typeStr);
               return t;
            }
         } catch (Throwable ignored) {
         }

         return t;
      }
   }

   @Override
   public Uri insert(Uri uri, ContentValues contentValues) {
      return null;
   }

   // Answers status queries from other processes; the command is the third path segment.
   @Override
   public String getType(Uri uri) {
      String tag = u27a.֏("") + uri;
      LogUtils.debug(u27a.֏(""), tag);
      // A path with fewer than three elements after the split is answered with null. The third
      // element picks the command.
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
         String key = uri.getQueryParameter(u27a.֏(""));
         // The answer constants here are what the client helpers compare against, so they must
         // stay in step with the constant checked in isEnabled and isGlobalEnabled.
         return AdConfigManager.getInstance().isEnabled(key)?u27a.֏(""):u27a.֏("");
      } else if(u27a.֏("").equals(segment)) {
         return AdConfigManager.getInstance().isGlobalEnabled()?u27a.֏(""):u27a.֏("");
      } else {
         // An unrecognised command gets null, which isEnabled and isGlobalEnabled turn into false
         // and getStatus returns as it is.
         return u27a.֏("").equals(segment)?AdConfigManager.getInstance().getStatus():null;
      }
   }

   @Override
   public int delete(Uri uri, String selection, String[] selectionArgs) {
      return 0;
   }

   @Override
   public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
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
}
