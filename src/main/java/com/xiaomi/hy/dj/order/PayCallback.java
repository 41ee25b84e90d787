/*
 * Handles the reply to a payment-info request made for a PaymentOrder. A transport error reports
 * code 3060 and tells the owner's listener of a network failure. A reply is Base64-decoded into
 * JSON, and an HMAC is recomputed over its status, replyId and encrypted-data fields using the
 * order's appKey, then compared with the reply's sign field. When the signature and status match,
 * the payload is AES-decrypted and routed by status and by its type field to onResult, onComplete
 * or onPayResult; other outcomes reach onResult with 4013 or onFailure with 3063.
 */
package com.xiaomi.hy.dj.order;

import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.hy.dj.config.URLConfig;
import com.xiaomi.hy.dj.crypto.AesUtils;
import com.xiaomi.hy.dj.crypto.AppUtils;
import com.xiaomi.hy.dj.crypto.Base64Codec;
import com.xiaomi.hy.dj.crypto.HmacUtils;
import com.xiaomi.hy.dj.log.Logger2;
import com.xiaomi.hy.dj.net.ResponseCallback;
import com.xiaomi.hy.dj.stat.ReportSender;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is bound to a single order and its order id; both callbacks first check the owner's
 * cancelled flag, so a cancelled order gets no further listener calls or reports.
 */
class PayCallback extends ResponseCallback {
    /**
     * Handed back to the listener only in the 4013 branch, where no reply data is used.
     */
    final String orderId;
    /**
     * Supplies the cancelled flag, the listener and the appKey used as the HMAC key.
     */
    final PaymentOrder owner;

    PayCallback(PaymentOrder order, String orderId) {
        this.owner = order;
        this.orderId = orderId;
    }

    @Override
    public void onError(String reason) {
        if (this.owner.cancelled) {
            return;
        }
        // The failure code is reported before the listener is told, so the report is sent even if
        // the listener call throws.
        ReportSender.getInstance().reportCode(3060);
        this.owner.listener.onNetworkFailure();
    }

    @Override
    public void onSuccess(String data) {
        if (this.owner.cancelled) {
            return;
        }
        try {
            Logger2.i(StringDecoder.decode(""), URLConfig.URL_GET_PAYINFO);
            // The whole response body is Base64 text of a JSON object; a decode or parse failure
            // lands in the catch at the end with code 3063.
            byte[] jsonBuff = Base64Codec.decode(data);
            String jsonStr = new String(jsonBuff, StringDecoder.decode(""));
            Logger2.i(StringDecoder.decode(""), jsonStr);

            JSONObject json = new JSONObject(jsonStr);
            String sign = json.optString(StringDecoder.decode(""));
            String encData = json.optString(StringDecoder.decode(""));
            String replyId = json.optString(StringDecoder.decode(""));
            String status = json.optString(StringDecoder.decode(""));
            // The three reply fields are collected under fixed keys and joined by
            // AppUtils.joinParams, then two constant suffixes are appended; the HMAC over that
            // string must equal the sign field for the payload to be trusted.
            Map<String, String> vap = new HashMap<>();
            vap.put(StringDecoder.decode(""), status);
            vap.put(StringDecoder.decode(""), replyId);
            vap.put(StringDecoder.decode(""), encData);
            Logger2.i(StringDecoder.decode(""), encData);
            String joinstr = AppUtils.joinParams(vap) + StringDecoder.decode("") + StringDecoder.decode("");
            String hmacStr = HmacUtils.hmacOfString(joinstr, this.owner.appKey + StringDecoder.decode(""));

            // the payload is only decrypted when the response signature matches
            if (hmacStr.equals(sign) && (status.equals(StringDecoder.decode("")) || status.equals(StringDecoder.decode("")))) {
                // Two status values pass the check; both decrypt encData with the same fixed AES
                // key, which QueryCallback also uses.
                byte[] aesKey = AesUtils.fromHex(StringDecoder.decode(""));
                byte[] cipher = Base64Codec.decode(encData);
                byte[] buff = AesUtils.decryptWithKeyBytes(cipher, aesKey);
                String resultString = new String(buff, StringDecoder.decode(""));
                // For this status the decrypted text goes to onResult unparsed, with code 4012 and
                // the reply id.
                if (status.equals(StringDecoder.decode(""))) {
                    if (this.owner.listener != null) {
                        this.owner.listener.onResult(4012, replyId, resultString);
                    }
                    return;
                }

                Logger2.i(StringDecoder.decode(""), resultString);
                JSONObject result = new JSONObject(resultString);
                String resultType = result.optString(StringDecoder.decode(""));
                // A matching type ends the flow with onComplete, carrying one field of the result.
                if (TextUtils.equals(StringDecoder.decode(""), resultType)) {
                    String completeData = result.optString(StringDecoder.decode(""));
                    this.owner.listener.onComplete(completeData);
                    return;
                }

                // Four candidate fields are read up front so the selection below can fall back
                // between them.
                String primaryData = result.optString(StringDecoder.decode(""));
                String fallbackData = result.optString(StringDecoder.decode(""));
                String pairedData = result.optString(StringDecoder.decode(""));
                String pairedExtra = result.optString(StringDecoder.decode(""));
                // For this type a new JSON object of seven copied fields is passed as the pay
                // data; if a put throws, the code falls through to the generic selection below
                // instead of failing.
                if (StringDecoder.decode("").equals(resultType)) {
                    JSONObject params = new JSONObject();
                    try {
                        params.put(StringDecoder.decode(""), result.optString(StringDecoder.decode("")));
                        params.put(StringDecoder.decode(""), result.optString(StringDecoder.decode("")));
                        params.put(StringDecoder.decode(""), result.optString(StringDecoder.decode("")));
                        params.put(StringDecoder.decode(""), result.optString(StringDecoder.decode("")));
                        params.put(StringDecoder.decode(""), result.optString(StringDecoder.decode("")));
                        params.put(StringDecoder.decode(""), result.optString(StringDecoder.decode("")));
                        params.put(StringDecoder.decode(""), result.optString(StringDecoder.decode("")));
                        this.owner.listener.onPayResult(resultType, params.toString(), null);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Logger2.i(StringDecoder.decode(""), pairedData);
                Logger2.i(StringDecoder.decode(""), pairedExtra);
                // Priority is primaryData, then pairedData with its extra value, then
                // fallbackData, which is passed even when empty.
                if (!TextUtils.isEmpty(primaryData)) {
                    this.owner.listener.onPayResult(resultType, primaryData, null);
                } else if (!TextUtils.isEmpty(pairedData)) {
                    this.owner.listener.onPayResult(resultType, pairedData, pairedExtra);
                } else {
                    this.owner.listener.onPayResult(resultType, fallbackData, null);
                }
            } else if (status.equals(StringDecoder.decode(""))) {
                if (this.owner.listener != null) {
                    this.owner.listener.onResult(4013, replyId, this.orderId);
                }
            } else {
                // Any other status or mismatch is reported and surfaced as failure 3063, and the
                // raw reply is logged.
                ReportSender.getInstance().reportCode(3063);
                this.owner.listener.onFailure(3063);
                Logger2.e(StringDecoder.decode(""), jsonStr);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            ReportSender.getInstance().reportCode(3063);
            this.owner.listener.onFailure(3063);
        }
    }
}
