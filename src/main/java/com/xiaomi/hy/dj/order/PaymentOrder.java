/*
 * Builds and sends the three requests of a purchase, creating an order, fetching payment
 * information and querying an order, from fields taken from the Purchase given at construction.
 * The constructor checks the purchase by its type and sets chargeCode, amount, feeValue,
 * displayName, orderId and card fields; a purchase matching several instanceof tests gets the
 * values of the later tests. Each request puts order and device fields into a map, turns it into
 * JSON, AES-encrypts and Base64-encodes it, then wraps that with the token's session and user id.
 * The wrapper is HMAC-signed with a key built from appKey before it is posted. CreateOrderCallback
 * reads listener without a null check, so setListener must come before createOrder.
 */
package com.xiaomi.hy.dj.order;

import android.content.Context;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.gamecenter.sdk.GeneralStatInfo;
import com.xiaomi.gamecenter.sdk.utils.SchemeUtils;
import com.xiaomi.hy.dj.net.ApiClient;
import com.xiaomi.hy.dj.log.Logger2;
import com.xiaomi.hy.dj.config.URLConfig;
import com.xiaomi.hy.dj.crypto.AccountUtils;
import com.xiaomi.hy.dj.crypto.AesUtils;
import com.xiaomi.hy.dj.crypto.AppUtils;
import com.xiaomi.hy.dj.crypto.Base64Codec;
import com.xiaomi.hy.dj.crypto.DeviceIdStore;
import com.xiaomi.hy.dj.crypto.FileUtils;
import com.xiaomi.hy.dj.crypto.HmacUtils;
import com.xiaomi.hy.dj.model.AppInfo;
import com.xiaomi.hy.dj.model.TokenManager;
import com.xiaomi.hy.dj.purchase.FeeCodePurchase;
import com.xiaomi.hy.dj.purchase.FeePurchase;
import com.xiaomi.hy.dj.purchase.OrderPurchase;
import com.xiaomi.hy.dj.purchase.Purchase;
import com.xiaomi.hy.dj.purchase.RepeatPurchase;
import com.xiaomi.hy.dj.purchase.SZFOrderPurchase;
import com.xiaomi.hy.dj.purchase.UnrepeatPurchase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentOrder {
    private static final String logTag = StringDecoder.decode("");

    /**
     * Kept because createOrder reads its cp order id and user info at send time, not at
     * construction.
     */
    private Purchase purchase;
    /**
     * These fields are package-visible because CreateOrderCallback reads them to verify and build
     * its result and writes orderId, feeValue and displayName back after a successful create.
     */
    String appId;
    String appKey;
    private String chargeCode;
    private String amount;
    String feeValue;
    String displayName;
    String orderId;
    OrderListener listener;
    private Context context;
    private String paymentList;
    /**
     * Set only for an SZFOrderPurchase and sent only by requestPayInfo for one particular list
     * value; for other purchases they stay null.
     */
    private String cardNo;
    private String cardPwd;
    private String cardType;
    private String cardMoney;
    boolean cancelled;
    public PaymentOrder(Context context, AppInfo appInfo, Purchase purchase) {
        this.context = context;
        this.purchase = purchase;
        appId = appInfo.getAppid();
        appKey = appInfo.getAppkey();
        paymentList = Arrays.toString(appInfo.getPaymentList());
        // Requires a non-empty charge code and always sets a fixed amount.
        if (purchase instanceof UnrepeatPurchase) {
            UnrepeatPurchase up = (UnrepeatPurchase) purchase;
            chargeCode = up.getChargeCode();
            if (TextUtils.isEmpty(chargeCode)) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
            amount = StringDecoder.decode("");
        }
        // Requires a non-empty charge code; an empty amount falls back to a fixed default.
        if (purchase instanceof RepeatPurchase) {
            RepeatPurchase rp = (RepeatPurchase) purchase;
            chargeCode = rp.getChargeCode();
            amount = rp.getAmout();
            if (TextUtils.isEmpty(chargeCode)) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
            if (TextUtils.isEmpty(amount)) {
                amount = StringDecoder.decode("");
            }
        }

        // A fee purchase must carry a fee value and has its chargeCode replaced; every other type
        // gets a fixed fee value, which the branches below may still overwrite.
        if (purchase instanceof FeePurchase) {
            FeePurchase fp = (FeePurchase) purchase;
            feeValue = fp.getFeeValue();
            displayName = fp.getDisplayName();
            if (TextUtils.isEmpty(feeValue)) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
            chargeCode = StringDecoder.decode("");
        } else {
            feeValue = StringDecoder.decode("");
        }
        // These assignments run after the earlier branches and so win over them; amount gets a
        // default only if no earlier branch set one.
        if (purchase instanceof FeeCodePurchase) {
            FeeCodePurchase fp = (FeeCodePurchase) purchase;
            feeValue = fp.getFeeValue();
            orderId = fp.getCpOrderId();
            chargeCode = fp.getChargeCode();
            if (TextUtils.isEmpty(amount)) {
                amount = StringDecoder.decode("");
            }
        }

        // Supplies orderId for requestPayInfo and queryOrder; otherwise orderId comes only from
        // the branch above or from a successful create reply.
        if (purchase instanceof OrderPurchase) {
            OrderPurchase op = (OrderPurchase) purchase;
            feeValue = op.getFeeValue();
            displayName = op.getDisplayName();
            orderId = op.getMiOrderId();
        }
        if (purchase instanceof SZFOrderPurchase) {
            SZFOrderPurchase op = (SZFOrderPurchase) purchase;
            cardNo = op.getCardNo();
            cardPwd = op.getCardPwd();
            cardType = op.getCardType();
            cardMoney = op.getCardMoney();
        }
    }
    /**
     * A null map is ignored. All three values are read before any put, so if a read throws, the
     * exception is printed and the map gets no device entries at all, while the request still goes
     * ahead.
     */
    private void addDeviceInfo(Map<String, Object> params){
        if(params ==null){
            return;
        }

        try {
            String imei = GeneralStatInfo.getImeiMd5();
            String channel = FileUtils.getChannel(context);
            String id = DeviceIdStore.getOrCreateDeviceId(context);

            params.put(StringDecoder.decode(""), imei);
            params.put(StringDecoder.decode(""), channel);
            params.put(StringDecoder.decode(""), id);

        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Only sets the flag; a request already posted still completes, but CreateOrderCallback drops
     * its result.
     */
    public void cancel(){
        cancelled = true;
    }

    public void setListener(OrderListener listener) {
        this.listener = listener;
    }

    /**
     * Asks about the current orderId; openId selects the stored token whose session and user id go
     * into the signed wrapper, and the reply goes to QueryCallback.
     */
    public void queryOrder(String openId){
        Map<String, Object> baseParams = ApiClient.commonParams(context);
        baseParams.put(StringDecoder.decode(""), appId);
        baseParams.put(StringDecoder.decode(""), TokenManager.getInstance().getToken(context, openId).getOpenId());
        baseParams.put(StringDecoder.decode(""), orderId);
        addDeviceInfo(baseParams);
        String dataLine = "";
        try {
            byte[] encKey = AesUtils.fromHex(StringDecoder.decode(""));
            JSONObject jsonObject = new JSONObject(baseParams);
            String rawData = jsonObject.toString();
            Logger2.log(logTag, StringDecoder.decode("") + rawData);
            byte[] data = AesUtils.encryptWithKeyBytes(rawData, encKey);
            dataLine = Base64Codec.encode(data);
        }catch (Exception e){e.printStackTrace();}

        Map<String, Object> params = new HashMap<>();
        params.put(StringDecoder.decode(""), TokenManager.getInstance().getToken(context, openId).getSession());
        // The fuid is sent as the user id when non-empty; otherwise the open id is sent in its
        // place.
        if (!TextUtils.isEmpty(TokenManager.getInstance().getToken(context, openId).getFuid())){
            params.put(StringDecoder.decode(""), TokenManager.getInstance().getToken(context, openId).getFuid());
        }else{
            params.put(StringDecoder.decode(""), TokenManager.getInstance().getToken(context, openId).getOpenId());
        }
        params.put(StringDecoder.decode(""), dataLine);
        String secretKey = "";
        try {
            // The signature covers only the session, user id and data entries because it is
            // computed before being put into the same map; if hashing fails, an empty signature is
            // sent.
            String paramStr = AppUtils.joinParams(params) + StringDecoder.decode("") + StringDecoder.decode("");
            secretKey = HmacUtils.hmacOfString(paramStr, appKey + StringDecoder.decode(""));
        }catch (Exception e){e.printStackTrace();}
        params.put(StringDecoder.decode(""), secretKey);
        ApiClient.post(URLConfig.URL_QUERY_ORDER, params, new QueryCallback(this));
    }

    /**
     * Same as requestPayInfo with no psdk, so that optional field is left out.
     */
    public void getPayInfo(String list, String openId){
        requestPayInfo(list, null, openId);
    }

    /**
     * Sends orderId as it stands, so it needs a created order or a purchase type that supplied
     * one; the reply goes to PayCallback.
     */
    public void requestPayInfo(String paList, String psdk, String openId) {
        Map<String, Object> baseParams = ApiClient.commonParams(context);
        baseParams.put(StringDecoder.decode(""), appId);
        baseParams.put(StringDecoder.decode(""), TokenManager.getInstance().getToken(context, openId).getOpenId());
        baseParams.put(StringDecoder.decode(""), paList);
        baseParams.put(StringDecoder.decode(""), orderId);
        baseParams.put(StringDecoder.decode(""), feeValue);
        baseParams.put(StringDecoder.decode(""), displayName);
        baseParams.put(StringDecoder.decode(""), StringDecoder.decode(""));
        String packageName = context.getPackageName();
        baseParams.put(StringDecoder.decode(""), SchemeUtils.getSchemeAliRequestFrom(packageName));
        baseParams.put(StringDecoder.decode(""), SchemeUtils.getSchemeAliReturn(packageName));
        // The psdk entry is added only when the caller passes a non-empty value.
        if (!TextUtils.isEmpty(psdk)){
            baseParams.put(StringDecoder.decode(""), psdk);
        }
        // card payment needs the card details
        if (StringDecoder.decode("").equals(paList)){
            baseParams.put(StringDecoder.decode(""), cardNo);
            baseParams.put(StringDecoder.decode(""), cardPwd);
            baseParams.put(StringDecoder.decode(""), cardType);
            baseParams.put(StringDecoder.decode(""), cardMoney);
        }
        // Device fields are added last, after every order field, and then the whole map is
        // encrypted as one JSON object.
        addDeviceInfo(baseParams);
        String dataLine = "";
        try {
            byte[] encKey = AesUtils.fromHex(StringDecoder.decode(""));
            JSONObject jsonObject = new JSONObject(baseParams);
            String rawData = jsonObject.toString();
            byte[] data = AesUtils.encryptWithKeyBytes(rawData, encKey);
            dataLine = Base64Codec.encode(data);
        }catch (Exception e){e.printStackTrace();}

        Map<String, Object> params = new HashMap<>();
        params.put(StringDecoder.decode(""), TokenManager.getInstance().getToken(context, openId).getSession());
        if (!TextUtils.isEmpty(TokenManager.getInstance().getToken(context, openId).getFuid())){
            params.put(StringDecoder.decode(""), TokenManager.getInstance().getToken(context, openId).getFuid());
        }else{
            params.put(StringDecoder.decode(""), TokenManager.getInstance().getToken(context, openId).getOpenId());
        }
        params.put(StringDecoder.decode(""), dataLine);
        String secretKey = "";
        try {
            String paramStr = AppUtils.joinParams(params) + StringDecoder.decode("") + StringDecoder.decode("");
            secretKey = HmacUtils.hmacOfString(paramStr, appKey + StringDecoder.decode(""));
        }catch (Exception e){e.printStackTrace();}
        params.put(StringDecoder.decode(""), secretKey);
        // PayCallback receives orderId as a separate value alongside this order, as it is at the
        // time of posting.
        ApiClient.post(URLConfig.URL_GET_PAYINFO, params, new PayCallback(this, orderId));
    }

    /**
     * paValues are sent as a JSON array; on a verified success, CreateOrderCallback writes
     * orderId, feeValue and displayName back here for later pay-info and query requests.
     */
    public void createOrder(String[] paValues, String openId) {
        Map<String, Object> baseParams = ApiClient.commonParams(context);
        baseParams.put(StringDecoder.decode(""), appId);
        baseParams.put(StringDecoder.decode(""), chargeCode);
        baseParams.put(StringDecoder.decode(""), amount);
        baseParams.put(StringDecoder.decode(""), feeValue);
        baseParams.put(StringDecoder.decode(""), displayName);
        baseParams.put(StringDecoder.decode(""), purchase.getCpOrderId());

        baseParams.put(StringDecoder.decode(""), purchase.getCpUserInfo());
        baseParams.put(StringDecoder.decode(""), AppUtils.toJsonArray(paValues));
        baseParams.put(StringDecoder.decode(""), TokenManager.getInstance().getToken(context, openId).getOpenId());
        String accountName = AccountUtils.getAccountName(context);
        // The account name goes in as a one-field JSON string only when it is non-empty; if
        // building it throws, an empty object is sent instead.
        if (!TextUtils.isEmpty(accountName)){
            JSONObject jsonPt = new JSONObject();
            try {
                jsonPt.put(StringDecoder.decode(""), accountName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            baseParams.put(StringDecoder.decode(""), jsonPt.toString());
        }
        addDeviceInfo(baseParams);
        String dataLine = "";
        try {
            byte[] encKey = AesUtils.fromHex(StringDecoder.decode(""));
            JSONObject jsonObject = new JSONObject(baseParams);
            String rawData = jsonObject.toString();
            Logger2.log(logTag, StringDecoder.decode("") + rawData);
            byte[] data = AesUtils.encryptWithKeyBytes(rawData, encKey);
            dataLine = Base64Codec.encode(data);
        }catch (Exception e){e.printStackTrace();}

        // The wrapper is built and signed exactly as in queryOrder, so changes to the signing
        // scheme must be made in all three request methods and in CreateOrderCallback's check.
        Map<String, Object> params = new HashMap<>();
        params.put(StringDecoder.decode(""), TokenManager.getInstance().getToken(context, openId).getSession());
        if (!TextUtils.isEmpty(TokenManager.getInstance().getToken(context, openId).getFuid())){
            params.put(StringDecoder.decode(""), TokenManager.getInstance().getToken(context, openId).getFuid());
        }else{
            params.put(StringDecoder.decode(""), TokenManager.getInstance().getToken(context, openId).getOpenId());
        }
        params.put(StringDecoder.decode(""), dataLine);
        String secretKey = "";
        try {
            String paramStr = AppUtils.joinParams(params) + StringDecoder.decode("") + StringDecoder.decode("");
            secretKey = HmacUtils.hmacOfString(paramStr, appKey + StringDecoder.decode(""));
        }catch (Exception e){e.printStackTrace();}
        params.put(StringDecoder.decode(""), secretKey);
        ApiClient.post(URLConfig.URL_CREATE_ORDER, params, new CreateOrderCallback(this));
    }
}
