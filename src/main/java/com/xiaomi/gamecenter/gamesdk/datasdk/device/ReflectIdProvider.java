/*
 * Loads an id-provider class by name when this class is first used, creates one instance of it,
 * and looks up four methods that take a Context. Each public getter passes the context to one of
 * those methods through invokeStringMethod. That helper returns null whenever the provider or
 * method is missing, the call fails, or the result is null or not a String. isAvailable reports
 * whether the class loaded and its instance was created.
 */
package com.xiaomi.gamecenter.gamesdk.datasdk.device;

import android.content.Context;

import com.rendavio.rodlopoa.StringDecoder;

import java.lang.reflect.Method;

/**
 * 反射设备id生成类
 *
 */
public class ReflectIdProvider {
    private static final String tag = StringDecoder.decode("");
    /**
     * One instance, built with the no-argument constructor, is the receiver for every call.
     */
    private static Object providerInstance;
    private static Class<?> providerClass;
    private static Method primaryIdMethod;
    private static Method secondaryIdMethod;
    /**
     * The Tertiary id method.
     */
    private static Method tertiaryIdMethod;
    /**
     * The Quaternary id method.
     */
    private static Method quaternaryIdMethod;

    static {
        primaryIdMethod = null;
        secondaryIdMethod = null;
        tertiaryIdMethod = null;
        quaternaryIdMethod = null;
        // Lookups run in order and stop at the first failure: if the third lookup fails, the first
        // two methods stay set and the last two remain null.
        try {
            providerClass = Class.forName(StringDecoder.decode(""));
            providerInstance = providerClass.newInstance();
            primaryIdMethod = providerClass.getMethod(StringDecoder.decode(""), Context.class);
            secondaryIdMethod = providerClass.getMethod(StringDecoder.decode(""), Context.class);
            tertiaryIdMethod = providerClass.getMethod(StringDecoder.decode(""), Context.class);
            quaternaryIdMethod = providerClass.getMethod(StringDecoder.decode(""), Context.class);
        } catch (Exception e) {
            StringDecoder.decode("");
            StringDecoder.decode("");
        }
    }

    /**
     * 获取一级设备id
     *
     * @param context the context
     * @return primary id
     */
    public static String getPrimaryId(Context context) {
        return invokeStringMethod(context, primaryIdMethod);
    }

    /**
     * 设备id生成工具类调用的包装入口
     *
     * @param context the context
     * @param method  the method
     * @return string
     */
    private static String invokeStringMethod(Context context, Method method) {
        if (providerInstance == null || method == null) {
            return null;
        }
        try {
            // 获取对象
            Object ret = method.invoke(providerInstance, context);
            // 类型强转
            if (ret != null) {
                // A non-String result throws ClassCastException here, which the catch below turns
                // into null.
                return (String) ret;
            }
        } catch (Exception e) {
            StringDecoder.decode("");
        }
        return null;
    }

    /**
     * 反射的id提供类是否可用
     *
     * @return boolean
     */
    public static boolean isAvailable() {
        // Checks only the class and the instance, so true does not guarantee that each getter has
        // a method to call.
        return (providerClass != null) && (providerInstance != null);
    }

    /**
     * 获取二级设备id
     *
     * @param context the context
     * @return secondary id
     */
    public static String getSecondaryId(Context context) {
        return invokeStringMethod(context, secondaryIdMethod);
    }

    /**
     * 获取三级设备id
     *
     * @param context the context
     * @return tertiary id
     */
    public static String getTertiaryId(Context context) {
        return invokeStringMethod(context, tertiaryIdMethod);
    }

    /**
     * 获取四级设备id
     *
     * @param context the context
     * @return quaternary id
     */
    public static String getQuaternaryId(Context context) {
        return invokeStringMethod(context, quaternaryIdMethod);
    }
}
