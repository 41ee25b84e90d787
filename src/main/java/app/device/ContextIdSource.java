package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/** The app itself: package name, version code and label. */
public class ContextIdSource extends IdSource {
    public final Context context;

    public ContextIdSource(Context context) {
        super(false, false);
        this.context = context;
    }

    @Override
    public boolean load(JSONObject json) throws JSONException {
        json.put(StringDecoder.decode(""), context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            json.put(StringDecoder.decode(""), info.versionCode);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        IdManager.putIfNotEmpty(json, StringDecoder.decode(""), label == null ? null : label.toString());
        return true;
    }
}
