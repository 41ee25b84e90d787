/*
 * Picks one activity to handle an intent and pins the intent to that activity's package.
 * findBestActivity queries the package manager with resolved filters and chooses in this order:
 * one named package; an activity whose filter host equals the intent data's host; a second named
 * package; the first activity by display name. matchesDataAuthority performs the host check, and
 * setPackageForIntent applies the choice.
 */
package com.miui.zeus.mimo.sdk.landingpage;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class IntentResolver {

    /**
     * Intents without a scheme are left unchanged, and so is an intent that no activity resolves.
     */
    public static void setPackageForIntent(Intent intent, Context context) {
        if (intent != null && intent.getScheme() != null) {
            ResolveInfo resolveInfo = findBestActivity(intent, context);
            if (resolveInfo == null) {
                return;
            } else {
                intent.setPackage(resolveInfo.activityInfo.packageName);
            }
        }
    }

    /**
     * Reads info.filter, which is filled only when the query passed GET_RESOLVED_FILTER. Null data
     * gives false. Otherwise the filter must accept the data's authority and also list an entry
     * whose host equals the data host exactly.
     */
    public static boolean matchesDataAuthority(Intent intent, ResolveInfo info) {
        Uri data = intent.getData();
        if (data == null) {
            return false;
        } else if (info.filter.hasDataAuthority(data)) {
            Iterator authorities = info.filter.authoritiesIterator();
            while (authorities != null && authorities.hasNext()) {
                IntentFilter.AuthorityEntry authorityEntry = (IntentFilter.AuthorityEntry) authorities.next();
                if (TextUtils.equals(authorityEntry.getHost(), data.getHost())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static ResolveInfo findBestActivity(Intent intent, Context context) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        if (activities == null) {
            return null;
        }
        // An empty list fails both size checks below and returns null.
        int size = activities.size();
        if (size == 1) {
            return activities.get(0);
        }
        if (size > 1) {
            // Sorting by display name makes the last-resort choice, activities.get(0), the
            // alphabetically first app rather than the first in query order.
            Collections.sort(activities, new ResolveInfo.DisplayNameComparator(pm));
            ResolveInfo found = null;
            ResolveInfo fallback = null;
            // There is no break, so when a package name matches more than once, the last match in
            // sorted order is kept.
            for (ResolveInfo resolveInfo : activities) {
                if (TextUtils.equals(resolveInfo.activityInfo.packageName, StringDecoder.decode(""))) {
                    fallback = resolveInfo;
                } else if (TextUtils.equals(resolveInfo.activityInfo.packageName, StringDecoder.decode(""))) {
                    found = resolveInfo;
                } else {
                    continue;
                }
            }
            if (found != null) {
                return found;
            }

            for (ResolveInfo resolveInfo : activities) {
                if (matchesDataAuthority(intent, resolveInfo)) {
                    found = resolveInfo;
                    break;
                }
            }
            if (found != null) {
                return found;
            }
            return fallback != null ? fallback : activities.get(0);
        }
        return null;
    }
}
