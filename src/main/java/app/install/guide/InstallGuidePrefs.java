package app.install.guide;

import app.cache.loader.AppContext;
import app.cache.loader.StatusUtils;
import app.download.util.DeviceRom;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallGuidePrefs {

    public static boolean shouldShow(int downloadId){
        return  isRomSupported(downloadId)
                &&isIntervalElapsed(downloadId)
                &&isRateExceeded(downloadId);
    }

    // Sums attempts and shows over the configured number of past days
    public static boolean isRateExceeded(int downloadId) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int attempt=0;
        int shown=0;
        for (int i = StatusUtils.getRetryCount(downloadId); i >0 ; i--) {
            Pair<Integer,Integer> integerIntegerPair = getDailyCounts(calendar.getTimeInMillis());
            attempt+=integerIntegerPair.first;
            shown+=integerIntegerPair.second;
            calendar.setTimeInMillis(calendar.getTimeInMillis()-1000*3600*24);
        }
        double scale = StatusUtils.getScaleFactor(downloadId);
        double topLimit = scale * attempt;
        return shown>=topLimit;
    }

    public static boolean isIntervalElapsed(int downloadId) {
        SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
        long maxThreads = sharedPreferences.getLong(StringDecoder.decode(""), 0);
        return System.currentTimeMillis()-maxThreads>=1000*3600*24*StatusUtils.getMaxThreads(downloadId);
    }

    public static boolean isRomSupported(int downloadId) {
        boolean flagOn = StatusUtils.isFlagOn(downloadId);
        if (!flagOn){
            return false;
        }else {
            if (DeviceRom.matchesBuildVariant() && StatusUtils.isGateOpen(downloadId)) {
                return true;
            } else if (DeviceRom.matchesPrimaryRom() && StatusUtils.isCacheEnabled(downloadId)) {
                return true;
            } else if (DeviceRom.matchesSecondaryRom() && StatusUtils.isFlagOnByDefault(downloadId)) {
                return true;
            } else {
                return DeviceRom.matchesDefaultRom() && StatusUtils.isFlagEnabledDefault(downloadId);
            }
        }
    }


    public static void markShown() {
        incrementCounts(true);
    }

    public static void incrementFromFlag(JSONObject msg) {
        boolean attState=false;
        if (msg != null && msg.has(StringDecoder.decode("")) && msg.optInt(StringDecoder.decode("")) == 1 ) {
            attState=true;
        }
        incrementCounts(attState);
    }

    /**
     * @param addShow 尝试增加show数
     */
    public static void incrementCounts(boolean addShow) {
        String dateKey = dateKey(System.currentTimeMillis());
        SharedPreferences preferences = AppContext.getContext().getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
        String string = preferences.getString(dateKey, StringDecoder.decode(""));
        try {
            JSONObject jsonObject = new JSONObject(string);
            int counts = jsonObject.optInt(StringDecoder.decode(""));
            jsonObject.putOpt(StringDecoder.decode(""),counts+1);
            if (addShow){
                int showCounts = jsonObject.optInt(StringDecoder.decode(""));
                jsonObject.putOpt(StringDecoder.decode(""),showCounts+1);
            }
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString(dateKey,jsonObject.toString());
            edit.apply();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    public static  Pair<Integer,Integer> getDailyCounts(long timeStamp){
        String dateKey = dateKey(timeStamp);
        SharedPreferences config = AppContext.getContext().getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
        String string = config.getString(dateKey, StringDecoder.decode(""));
        try {
            JSONObject jsonObject = new JSONObject(string);
            int counts = jsonObject.optInt(StringDecoder.decode(""));
            int showCounts = jsonObject.optInt(StringDecoder.decode(""));
            return new Pair<Integer, Integer>(counts,showCounts);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return new Pair<Integer, Integer>(0,0);
    }

    public static String dateKey(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayMonth = calendar.get(Calendar.DAY_OF_MONTH);
        return year +StringDecoder.decode("")+month+StringDecoder.decode("")+dayMonth;
    }

    public static void saveLastShowTime() {
        SharedPreferences preferences = AppContext.getContext().getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        long showTime = System.currentTimeMillis();
        edit.putLong(StringDecoder.decode(""), showTime);
        edit.apply();
    }
}
