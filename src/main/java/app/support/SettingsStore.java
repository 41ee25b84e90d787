/*
 * Reads and writes one persisted string through the device-info store from Sdk, selected by an
 * integer id.
 */
package app.support;

import android.content.Context;

import app.core.Sdk;

import com.rendavio.rodlopoa.u27a;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 存储持久化key-value值的接口
 */
public class SettingsStore {

    public static String loadValue(Context context,int id){
        String value = "";
        // Only id 1 maps to a key; other ids, failures or a null result give an empty string.
        switch (id) {
            case 1:
                try {
                    value = Sdk.requireDeviceInfo().getString(context,
                            u27a.֏(""), "");
                }catch (Exception e){ }
                break;
        }
        return value instanceof String ? String.valueOf(value) : "";
    }

    public static void saveValue(Context context,int id,String s) {
        Map<String, String> map = null;
        try {
            map = new LinkedHashMap<>();
            // An unknown id leaves the map empty, which is still passed to putAll; any failure
            // there is silently dropped.
            switch (id) {
                case 1:
                    map.put(u27a.֏(""), s);
                    break;
            }
        }catch (Exception e){ return; }
        try{
            TraceLog.debug(u27a.֏(""),u27a.֏("")+s);
            Sdk.requireDeviceInfo().putAll(context,map);
        }catch (Exception e){ }
    }
}
