/*
 * Handles the server's reply to the request posted by PaymentOrder.createOrder and reports the
 * outcome to the owner's listener. The reply is Base64-decoded JSON whose signature field is
 * checked against an HMAC recomputed over its error code, error info and data fields with a key
 * built from the owner's appKey. Only on a match does the error code choose the outcome. On
 * success the data field is AES-decrypted, order id, fee and display name are written back onto
 * the owner, and a result map goes to onSuccess.
 */
package com.xiaomi.hy.dj.order;

import android.os.Bundle;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.hy.dj.net.ResponseCallback;
import com.xiaomi.hy.dj.log.Logger2;
import com.xiaomi.hy.dj.config.URLConfig;
import com.xiaomi.hy.dj.crypto.AesUtils;
import com.xiaomi.hy.dj.crypto.AppUtils;
import com.xiaomi.hy.dj.crypto.Base64Codec;
import com.xiaomi.hy.dj.crypto.HmacUtils;
import com.xiaomi.hy.dj.stat.ReportSender;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class CreateOrderCallback extends ResponseCallback {

    /**
     * The order whose fields are read to verify the signature and written on success; its
     * cancelled flag is checked before any handling.
     */
    final PaymentOrder owner;

    CreateOrderCallback(PaymentOrder owner) {
        this.owner = owner;
    }

    @Override
    public void onError(String errorMessage) {
        // A cancelled order gets no callback at all; a transport failure is reported as code 3060
        // and surfaced as onCancel, not onError.
        if (owner.cancelled)return;
        ReportSender.getInstance().reportCode(3060);
        owner.listener.onCancel();
    }

    @Override
    public void onSuccess(String response) {
        if (owner.cancelled)return;
        try{
            Logger2.debug(StringDecoder.decode(""), URLConfig.URL_CREATE_ORDER);
            byte[] bytes = Base64Codec.decode(response);
            String json = new String(bytes, StringDecoder.decode(""));
            JSONObject resp = new JSONObject(json);
            String secretKey = resp.optString(StringDecoder.decode(""));
            String data = resp.optString(StringDecoder.decode(""));
            String errorInfo = resp.optString(StringDecoder.decode(""));
            String errorCode = resp.optString(StringDecoder.decode(""));
            Map<String, Object> localParams = new HashMap<>();
            localParams.put(StringDecoder.decode(""), errorCode);
            localParams.put(StringDecoder.decode(""), errorInfo);
            localParams.put(StringDecoder.decode(""), data);
            Logger2.log(StringDecoder.decode(""), resp.toString());
            // Recomputed the same way PaymentOrder signs its requests: the joined parameters plus
            // fixed suffixes, keyed by appKey plus a fixed suffix.
            String localKey=HmacUtils.hmacOfString(
                    AppUtils.joinParams(localParams) + StringDecoder.decode("") + StringDecoder.decode(""),
                    owner.appKey + StringDecoder.decode(""));
            // Every branch but the last requires the signatures to match, so a reply with a wrong
            // or missing signature always ends as error 3062.
            if (localKey.equals(secretKey) && errorCode.equals(StringDecoder.decode(""))){
                bytes = Base64Codec.decode(data);
                byte[] encKey = AesUtils.fromHex(StringDecoder.decode(""));
                bytes = AesUtils.decryptWithKeyBytes(bytes, encKey);
                String rawData = new String(bytes, StringDecoder.decode(""));
                Logger2.log(StringDecoder.decode(""), rawData);
                JSONObject d = new JSONObject(rawData);
                owner.orderId = d.optString(StringDecoder.decode(""));
                owner.feeValue = d.optString(StringDecoder.decode(""));
                // The server's name is used only when the caller gave none; getString throws when
                // the field is absent, which ends in the catch as 3062.
                if (owner.displayName == null || "".equals(owner.displayName)) {
                    owner.displayName = d.getString(StringDecoder.decode(""));
                }

                String bm = d.optString(StringDecoder.decode(""));
                Bundle b = new Bundle();
                b.putString(StringDecoder.decode(""), owner.orderId);
                b.putString(StringDecoder.decode(""), owner.displayName);
                b.putString(StringDecoder.decode(""), owner.feeValue);
                b.putString(StringDecoder.decode(""), owner.appId);
                b.putString(StringDecoder.decode(""), owner.appKey);

                // optString gives an empty string for a missing field, and parsing that as an
                // array throws, so a reply without this list also ends as 3062.
                JSONArray jsonArray = new JSONArray(bm);
                Map<String, Object> data2 = new HashMap<>();
                data2.put(StringDecoder.decode(""), owner.orderId);
                data2.put(StringDecoder.decode(""), owner.displayName);
                data2.put(StringDecoder.decode(""), owner.feeValue);
                data2.put(StringDecoder.decode(""), owner.appId);
                data2.put(StringDecoder.decode(""), owner.appKey);
                // Each element adds one entry keyed by its name field with its integer value
                // (optInt gives 0 when missing); a key equal to an order field overwrites it, and
                // a non-object element throws.
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject j = jsonArray.optJSONObject(i);
                        data2.put(j.optString(StringDecoder.decode("")), j.optInt(StringDecoder.decode("")));
                    }
                }
                owner.listener.onSuccess(data2);

            } else if (localKey.equals(secretKey) && (StringDecoder.decode("").equals(errorCode) || StringDecoder.decode("").equals(errorCode))){
                owner.listener.onFailure(errorCode, errorInfo);
            } else if (localKey.equals(secretKey) && errorCode.equals(StringDecoder.decode(""))){
                ReportSender.getInstance().reportCode(184);
                owner.listener.onError(184);
                Logger2.error(StringDecoder.decode(""), resp.toString());
            } else{
                ReportSender.getInstance().reportCode(3062);
                owner.listener.onError(3062);
                Logger2.error(StringDecoder.decode(""), resp.toString());
            }
        }catch(Exception ex){
            ex.printStackTrace();
            ReportSender.getInstance().reportCode(3062);
            owner.listener.onError(3062);
        }
    }
}
