/*
 * Handles the reply to an order-status query for a PaymentOrder, using the same steps as the
 * payment reply: Base64-decoded JSON, then an HMAC over status, replyId and encrypted data keyed
 * by the appKey, compared with sign. Only a matching signature with the single accepted status
 * leads to AES decryption and onComplete with one field of the result. Everything else, thrown
 * exceptions included, ends in onFailure(3064), and cancelled orders get no listener calls.
 */
package com.xiaomi.hy.dj.order;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.hy.dj.crypto.AesUtils;
import com.xiaomi.hy.dj.crypto.AppUtils;
import com.xiaomi.hy.dj.crypto.Base64Codec;
import com.xiaomi.hy.dj.crypto.HmacUtils;
import com.xiaomi.hy.dj.log.Logger2;
import com.xiaomi.hy.dj.net.ResponseCallback;
import com.xiaomi.hy.dj.stat.ReportSender;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class QueryCallback extends ResponseCallback {
    final PaymentOrder owner;

    QueryCallback(PaymentOrder order) {
        this.owner = order;
    }

    @Override
    public void onError(String reason) {
        if (this.owner.cancelled) {
            return;
        }
        // The network path uses the same 3060 code as the payment reply.
        ReportSender.getInstance().reportCode(3060);
        this.owner.listener.onNetworkFailure();
    }

    @Override
    public void onSuccess(String data) {
        if (this.owner.cancelled) {
            return;
        }
        try {
            byte[] jsonBuff = Base64Codec.decode(data);
            String json = new String(jsonBuff, StringDecoder.decode(""));
            Logger2.i(StringDecoder.decode(""), json);

            JSONObject jsobj = new JSONObject(json);
            String sign = jsobj.optString(StringDecoder.decode(""));
            String encData = jsobj.optString(StringDecoder.decode(""));
            String replyId = jsobj.optString(StringDecoder.decode(""));
            String status = jsobj.optString(StringDecoder.decode(""));
            Map<String, String> vap = new HashMap<>();
            vap.put(StringDecoder.decode(""), status);
            vap.put(StringDecoder.decode(""), replyId);
            vap.put(StringDecoder.decode(""), encData);
            Logger2.i(StringDecoder.decode(""), encData);
            String joinstr = AppUtils.joinParams(vap) + StringDecoder.decode("") + StringDecoder.decode("");
            String hmacStr = HmacUtils.hmacOfString(joinstr, this.owner.appKey + StringDecoder.decode(""));

            // the payload is only decrypted when the response signature matches
            if (hmacStr.equals(sign) && status.equals(StringDecoder.decode(""))) {
                byte[] aesKey = AesUtils.fromHex(StringDecoder.decode(""));
                byte[] cipher = Base64Codec.decode(encData);
                byte[] abuff = AesUtils.decryptWithKeyBytes(cipher, aesKey);
                String resultString = new String(abuff, StringDecoder.decode(""));
                Logger2.i(StringDecoder.decode(""), resultString);
                JSONObject result = new JSONObject(resultString);
                String completeData = result.optString(StringDecoder.decode(""));
                this.owner.listener.onComplete(completeData);
            } else {
                // Code 3064 goes to the listener only; it is not sent through ReportSender.
                this.owner.listener.onFailure(3064);
                Logger2.e(StringDecoder.decode(""), json);
            }
        } catch (Exception e) {
            // Decode, parse or decryption errors give the same 3064 as a rejected reply.
            e.printStackTrace();
            this.owner.listener.onFailure(3064);
        }
    }
}
