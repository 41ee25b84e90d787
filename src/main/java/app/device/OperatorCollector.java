/*
 * Adds telephony details to a JSON object: the operator name, the operator code from
 * getNetworkOperator, and one device identifier. That identifier is the telephony device id when
 * the header source allows it, and the header source's subscriber id otherwise. Each value goes
 * through IdManager.putIfNotEmpty.
 */
package app.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONObject;

/*
 * Reports the network operator name, the operator code and either the device
 * id or the header source's subscriber id.
 */
public class OperatorCollector extends IdSource {
    public final Context context;
    public final HeaderSource headerSource;

    public OperatorCollector(Context context, HeaderSource headerSource) {
        super(true, false);
        this.context = context;
        this.headerSource = headerSource;
    }

    @Override
    public boolean load(JSONObject json) {
        TelephonyManager tm =
                (TelephonyManager) context.getSystemService(StringDecoder.decode(""));
        try {
            // Without a TelephonyManager nothing is written and load reports false.
            if (tm != null) {
                String operator = tm.getNetworkOperatorName();
                IdManager.putIfNotEmpty(json, StringDecoder.decode(""), operator);
                String mcc_mnc = tm.getNetworkOperator();
                IdManager.putIfNotEmpty(json, StringDecoder.decode(""), mcc_mnc);
                String deviceIdValue;
                if (headerSource.isDeviceIdAllowed()) {
                    deviceIdValue = DeviceIdReader.readDeviceId(tm);
                } else {
                    deviceIdValue = headerSource.getSubscriberId();
                }
                IdManager.putIfNotEmpty(json, StringDecoder.decode(""), deviceIdValue);
                return true;
            }
            return false;
        } catch (Exception e) {
            // Any exception, such as a SecurityException from a telephony getter, is logged and
            // reported as false; keys already put into json stay there.
            ErrorLogger.log(e);
            return false;
        }
    }
}
