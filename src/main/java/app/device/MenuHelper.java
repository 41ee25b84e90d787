package app.device;

import android.app.Activity;
import android.view.View;

import com.rendavio.rodlopoa.StringDecoder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * The app's windows, read from the framework's window list by reflection, and the menu item of
 * a row of a popup menu.
 */
public class MenuHelper {
    public static volatile boolean initialized;
    public static Object windowManager;
    public static Field viewsField;
    public static Class menuRootClass;
    public static Class menuItemViewClass;
    public static Method getItemData;

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            windowManager = global.getMethod("getInstance").invoke(null);
            viewsField = global.getDeclaredField("mViews");
            viewsField.setAccessible(true);
        } catch (Throwable e) {
            windowManager = null;
        }
        try {
            menuRootClass = Class.forName("android.widget.PopupWindow$PopupDecorView");
            menuItemViewClass = Class.forName("com.android.internal.view.menu.ListMenuItemView");
            getItemData = menuItemViewClass.getMethod("getItemData");
        } catch (Throwable e) {
            getItemData = null;
        }
    }

    /** The root views of the app's windows. */
    public static View[] getWindowViews() {
        try {
            if (windowManager != null) {
                Object views = viewsField.get(windowManager);
                if (views instanceof List) {
                    return ((List<View>) views).toArray(new View[0]);
                } else if (views instanceof View[]) {
                    return (View[]) views;
                }
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return new View[0];
    }

    /** True for the decor view of the shown Activity's own window. */
    public static boolean isMainWindow(View root) {
        Activity activity = PageInfo.topActivity();
        if (activity == null) {
            activity = ActivityFinder.findActivity(root.getContext());
        }
        return activity != null && activity.getWindow() != null && activity.getWindow().peekDecorView() == root;
    }

    public static String getWindowPrefix(View root) {
        return isMainWindow(root) ? StringDecoder.decode("") : StringDecoder.decode("");
    }

    public static Object getMenuItem(View view) throws IllegalAccessException, InvocationTargetException {
        if (getItemData != null && menuItemViewClass.isInstance(view)) {
            return getItemData.invoke(view);
        }
        return null;
    }
}
