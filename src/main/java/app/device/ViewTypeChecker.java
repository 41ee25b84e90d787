/*
 * Detects at class-load time which optional view and dialog classes from the support library,
 * AndroidX and an imported WebView are present, and offers instanceof helpers gated by those
 * flags. When neither RecyclerView is present, cacheViewClass can reflectively find one method
 * taking a View in a ViewGroup subclass and keep the class and method in static fields;
 * invokeCachedMethod then calls it and isKnownViewType accepts instances of that class. All state
 * is static and shared process-wide.
 */
package app.device;

import android.annotation.TargetApi;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.ListMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.rendavio.rodlopoa.StringDecoder;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewTypeChecker {
    /**
     * Once set by cacheViewClass it is never cleared, so later searches are skipped for the life
     * of the process.
     */
    public static boolean targetFound;
    /**
     * Holds the class passed to cacheViewClass, not necessarily the ancestor that declares
     * targetMethod.
     */
    public static Class targetClass;
    public static Method targetMethod;
    /**
     * Static field initializers run in textual order before the static block, so these four flags
     * are set first.
     */
    public static boolean hasWebView = classExists(StringDecoder.decode(""));
    public static boolean hasSupportRecyclerView = classExists(StringDecoder.decode(""));
    public static boolean hasSupportViewPager = classExists(StringDecoder.decode(""));
    public static boolean hasSupportSwipeRefresh = classExists(StringDecoder.decode(""));
    public static boolean hasSupportAlertDialog;
    public static boolean hasSupportListMenuItemView;
    public static boolean hasAndroidXRecyclerView;
    public static boolean hasAndroidXViewPager;
    public static boolean hasAndroidXSwipeRefresh;
    public static boolean hasAndroidXAlertDialog;
    public static boolean hasAndroidXListMenuItemView;

    static {
        classExists(StringDecoder.decode(""));
        classExists(StringDecoder.decode(""));
        hasSupportAlertDialog = classExists(StringDecoder.decode(""));
        hasSupportListMenuItemView = classExists(StringDecoder.decode(""));
        hasAndroidXRecyclerView = classExists(StringDecoder.decode(""));
        hasAndroidXViewPager = classExists(StringDecoder.decode(""));
        hasAndroidXSwipeRefresh = classExists(StringDecoder.decode(""));
        classExists(StringDecoder.decode(""));
        classExists(StringDecoder.decode(""));
        hasAndroidXAlertDialog = classExists(StringDecoder.decode(""));
        hasAndroidXListMenuItemView = classExists(StringDecoder.decode(""));
    }

    /**
     * Calls the cached method only when the view's runtime class is exactly targetClass, not a
     * subclass; any other view, or a reflective failure, gives -1. Before a search succeeds
     * targetClass is null, so no real view matches.
     */
    public static int invokeCachedMethod(View viewGroup, View view) {
        try {
            if (viewGroup.getClass() == targetClass) {
                return (Integer) targetMethod.invoke(viewGroup, view);
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            ErrorLogger.logError(e);
        }
        return -1;
    }

    // Walks up the hierarchy below ViewGroup looking for a declared method taking a View.
    public static Class<?> findMethodInHierarchy(Class<?> clazz) {
        // The loop stops at ViewGroup, so methods declared there or in View are never matched;
        // each class tries the first decoded name, then the second. E.g. for C extends B extends
        // ViewGroup with only B declaring one, C is checked first and then B is returned.
        while (clazz != null && !clazz.equals(ViewGroup.class)) {
            try {
                targetMethod = clazz.getDeclaredMethod(StringDecoder.decode("")
                    , View.class);
            } catch (NoSuchMethodException e) {
            }
            if (targetMethod == null) {
                try {
                    targetMethod = clazz.getDeclaredMethod(StringDecoder.decode("")
                        , View.class);
                } catch (NoSuchMethodException e) {
                }
            }
            if (targetMethod != null) {
                return clazz;
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

    /**
     * Returns at once when either RecyclerView class exists or a target is already found;
     * otherwise it searches only when methodName contains the decoded marker. E.g. with neither
     * RecyclerView present, the first matching call on a class that has the method sets
     * targetFound, and later calls do nothing.
     */
    @TargetApi(9)
    public static void cacheViewClass(Class<?> clazz, String methodName) {
        if (hasAndroidXRecyclerView || hasSupportRecyclerView || targetFound) {
            return;
        }
        if (methodName != null && methodName.contains(StringDecoder.decode(""))) {
            try {
                Class<?> hierarchy = findMethodInHierarchy(clazz);
                if (hierarchy != null && targetMethod != null) {
                    targetClass = clazz;
                    targetFound = true;
                }
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }
    }

    /**
     * RecyclerView checks come first; the cached class is consulted only after targetFound is set,
     * so a null targetClass is never dereferenced, and subclasses of it count as known.
     */
    public static boolean isKnownViewType(Object x) {
        return isAndroidXRecyclerView(x) ||
                isSupportRecyclerView(x) ||
                targetFound && x != null && targetClass.isAssignableFrom(x.getClass());
    }

    /**
     * Catching Throwable makes linkage errors, not only ClassNotFoundException, report the class
     * as absent; Class.forName also initializes any class it loads.
     */
    public static boolean classExists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Each helper tests its presence flag first, so the instanceof runs only for classes found at
     * start-up; a null view gives false.
     */
    public static boolean isSupportRecyclerView(Object view) {
        return hasSupportRecyclerView && view instanceof RecyclerView;
    }

    public static boolean isAndroidXRecyclerView(Object view) {
        return hasAndroidXRecyclerView && view instanceof androidx.recyclerview.widget.RecyclerView;
    }

    public static boolean isSupportViewPager(Object view) {
        return hasSupportViewPager && view instanceof ViewPager;
    }

    public static boolean isAndroidXViewPager(Object view) {
        return hasAndroidXViewPager && view instanceof androidx.viewpager.widget.ViewPager;
    }

    public static boolean isSupportSwipeRefresh(Object view) {
        return hasSupportSwipeRefresh && view instanceof SwipeRefreshLayout;
    }

    public static boolean isAndroidXSwipeRefresh(Object view) {
        return hasAndroidXSwipeRefresh &&
                view instanceof androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
    }

    public static boolean isWebView(Object view) {
        return hasWebView && view instanceof WebView;
    }

    public static boolean isSupportAlertDialog(Object view) {
        return hasSupportAlertDialog && view instanceof AlertDialog;
    }

    public static boolean isAndroidXAlertDialog(Object view) {
        return hasAndroidXAlertDialog && view instanceof androidx.appcompat.app.AlertDialog;
    }

    public static boolean isSupportListMenuItemView(Object view) {
        return hasSupportListMenuItemView && view instanceof ListMenuItemView;
    }

    public static boolean isAndroidXListMenuItemView(Object view) {
        return hasAndroidXListMenuItemView &&
                view instanceof androidx.appcompat.view.menu.ListMenuItemView;
    }
}
