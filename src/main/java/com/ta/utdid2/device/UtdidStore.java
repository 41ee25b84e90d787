package com.ta.utdid2.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.rendavio.rodlopoa.StringDecoder;
import com.ta.utdid2.storage.prefs.PreferenceStore;
import com.ta.utdid2.util.common.JsonUtils;
import com.ta.utdid2.util.common.NumberBytes;
import com.ta.utdid2.util.common.PhoneInfo;
import com.ta.utdid2.util.common.RecordMatcher;
import com.ta.utdid2.util.common.UtilityImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class UtdidStore {

    private Context context = null;

    private String utdid = null;

    private DeviceCodec codec = null;
    private String utdidKey = StringDecoder.decode("");
    private String settingsKey = StringDecoder.decode("");

    private PreferenceStore sharedStore = null;
    private PreferenceStore fileStore = null;

    private Pattern validPattern = Pattern.compile(StringDecoder.decode(""));

    private static UtdidStore instance = null;
    private static final Object instanceLock = new Object();

    private static final String storageFilePath =
    		new StringBuilder(StringDecoder.decode(""))
    				   .append(File.separator)
    				   .append(StringDecoder.decode("")).toString();

    public static UtdidStore getInstance(Context context) {
        if (context != null && instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new UtdidStore(context);
                    instance.removeLegacyKeys();
                }
            }
        }

        return instance;
    }

    private UtdidStore(Context context) {
        this.context = context;

        fileStore = new PreferenceStore(
        		context,
        		storageFilePath,
        		StringDecoder.decode(""),
        		false,
        		true
        );
        sharedStore = new PreferenceStore(
        		context,
        		StringDecoder.decode(""),
        		StringDecoder.decode(""),
        		false,
        		true
        );

        codec = new DeviceCodec();
        utdidKey = String.format(StringDecoder.decode(""), UtilityImpl.hashCode(utdidKey));
        settingsKey = String.format(StringDecoder.decode(""), UtilityImpl.hashCode(settingsKey));
    }

    private boolean isValidUtdid(String utdid) {
        if (utdid != null) {
            if (utdid.endsWith("\n")) {
                utdid = utdid.substring(0, utdid.length() - 1);
            }
            if (24 == utdid.length()) {
                Matcher matcher = validPattern.matcher(utdid);
                boolean isMatch = matcher.find();
                if (!isMatch) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String computeHmac(byte[] data) throws NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance(StringDecoder.decode(""));
        SecretKeySpec secret = new SecretKeySpec(RecordMatcher.decode(new byte[]{/* HMAC key placeholder */ 0}), mac.getAlgorithm());
        mac.init(secret);
        byte[] digest = mac.doFinal(data);
        String hmacSha1Utdid = JsonUtils.encodeToString(digest, Base64.NO_WRAP);
        return hmacSha1Utdid;
    }

    // Layout: timestamp, random value, two marker bytes, IMEI hash, then a hash of the HMAC over all of that.
    private byte[] buildRawId() throws IOException, InvalidKeyException, NoSuchAlgorithmException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int now = (int) (System.currentTimeMillis() / 1000);
        Random random = new Random();
        int rand = random.nextInt();

        byte[] ts = NumberBytes.getBytes(now);
        byte[] nd = NumberBytes.getBytes(rand);

        baos.write(ts, 0, 4);

        baos.write(nd, 0, 4);

        baos.write(3);

        baos.write(0);

        int uuidSeed = 0;
        String imei = "";
        try {
            imei = PhoneInfo.getImei(context);
        } catch (Exception e) {
            imei = imei + random.nextInt();
        }
        uuidSeed = UtilityImpl.hashCode(imei);
        byte[] uuid = NumberBytes.getBytes(uuidSeed);
        baos.write(uuid, 0, 4);

        String hmacSha1Utdid = computeHmac(baos.toByteArray());
        int hmacCode = UtilityImpl.hashCode(hmacSha1Utdid);
        byte[] hmac = NumberBytes.getBytes(hmacCode);
        baos.write(hmac);

        return baos.toByteArray();
    }

    private String readFromFileStore() {
        if (fileStore != null) {
            String utdid = fileStore.getString(StringDecoder.decode(""));

            if (UtilityImpl.isEmpty(utdid)) {
                return null;
            }

            String decodedUtdid = codec.encodeUtdid(utdid);
            if ((decodedUtdid != null)) {
                return utdid;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private void removeLegacyKeys() {
        if (fileStore != null) {
            String utdid = fileStore.getString(StringDecoder.decode(""));
            if (UtilityImpl.isEmpty(utdid)) {
                utdid = fileStore.getString(StringDecoder.decode(""));
                if (!UtilityImpl.isEmpty(utdid)) {
                    saveToFileStore(utdid);
                }
            }

            boolean needCommit = false;
            String tmp = fileStore.getString(StringDecoder.decode(""));
            if (!UtilityImpl.isEmpty(tmp)) {
                needCommit = true;
                fileStore.remove(StringDecoder.decode(""));
            }
            tmp = fileStore.getString(StringDecoder.decode(""));
            if (!UtilityImpl.isEmpty(tmp)) {
                needCommit = true;
                fileStore.remove(StringDecoder.decode(""));
            }
            tmp = fileStore.getString(StringDecoder.decode(""));
            if (!UtilityImpl.isEmpty(tmp)) {
                needCommit = true;
                fileStore.remove(StringDecoder.decode(""));
            }

            if (needCommit) {
                fileStore.commit();
            }
        }
    }

    private void saveToFileStore(String utdid) {
        if (isValidUtdid(utdid)) {
            if (utdid.endsWith("\n")) {
                utdid = utdid.substring(0, utdid.length() - 1);
            }
            if (utdid.length() == 24) {
                if (fileStore != null) {
                    fileStore.putString(StringDecoder.decode(""), utdid);
                    fileStore.commit();
                }
            }
        }
    }

    private void saveToSharedStore(String utdid) {
        if (utdid != null && sharedStore != null) {
            String value = sharedStore.getString(utdidKey);
            if (!utdid.equals(value)) {
                sharedStore.putString(utdidKey, utdid);
                sharedStore.commit();
            }
        }
    }

    private boolean hasPermission() {
    	boolean ret = (PackageManager.PERMISSION_GRANTED == this.context.checkPermission(
            		StringDecoder.decode(""),
            		Binder.getCallingPid(),
            		Binder.getCallingUid()));

    	return ret;
    }

    private void writeSettingsIfAllowed(String utdid) {
        if (hasPermission()) {
            if (isValidUtdid(utdid)) {
                if (utdid.endsWith("\n")) {
                    utdid = utdid.substring(0, utdid.length() - 1);
                }
                if (24 == utdid.length()) {

                    String uid = null;
                    try {
                        uid = Settings.System.getString(context.getContentResolver(), StringDecoder.decode(""));
                    } catch (Exception e) {
                    }
                    if (!isValidUtdid(uid)) {
                        try {
                            Settings.System.putString(context.getContentResolver(), StringDecoder.decode(""), utdid);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    private void writeSettings(String utdidState) {
        String value = null;
        try {
            value = Settings.System.getString(context.getContentResolver(), StringDecoder.decode(""));
        } catch (Exception e) {
        }

        if (!utdidState.equals(value)) {
            try {
                Settings.System.putString(context.getContentResolver(), StringDecoder.decode(""), utdidState);
            } catch (Exception e) {
            }
        }
    }

    private void persistSettings(String utdidState) {
        if (hasPermission()) {
            if (utdidState != null) {
                writeSettings(utdidState);
            }
        }
    }

    public synchronized String generateUtdid() {
        utdid = readUtdid();
        if (!TextUtils.isEmpty(utdid)) {
            return utdid;
        }

        try {
            byte[] rawId = buildRawId();
            if (rawId != null) {
                utdid = JsonUtils.encodeToString(rawId, Base64.NO_WRAP);
                saveToFileStore(utdid);
                String utdidState = codec.encodeBytes(rawId);
                if (utdidState != null) {
                    persistSettings(utdidState);
                    saveToSharedStore(utdidState);
                }
                return utdid;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public synchronized String readUtdid() {
        String utdid = "";

        try {
            utdid = Settings.System.getString(context.getContentResolver(), StringDecoder.decode(""));
        } catch (Exception e) {
        }

        if (isValidUtdid(utdid)) {
            return utdid;
        }

        KeyedCodec keyedCodec = new KeyedCodec();
        String persistedValue = null;
        boolean needPersist = false;
        try {
            persistedValue = Settings.System.getString(context.getContentResolver(), StringDecoder.decode(""));
        } catch (Exception e) {
        }
        if (UtilityImpl.isEmpty(persistedValue)) {
            needPersist = true;
        } else {
            utdid = keyedCodec.decryptValue(persistedValue);
            if (isValidUtdid(utdid)) {
                writeSettingsIfAllowed(utdid);
                return utdid;
            } else {
                utdid = keyedCodec.decodeValue(persistedValue);
                if (isValidUtdid(utdid)) {
                    String utdidState = codec.encodeUtdid(utdid);
                    if (!UtilityImpl.isEmpty(utdidState)) {
                        persistSettings(utdidState);
                        try {
                            persistedValue = Settings.System.getString(context.getContentResolver(), StringDecoder.decode(""));
                        } catch (Exception e) {
                        }
                    }
                }

                utdid = codec.decodeUtdid(persistedValue);
                if (isValidUtdid(utdid)) {
                    this.utdid = utdid;
                    saveToFileStore(utdid);
                    saveToSharedStore(persistedValue);
                    writeSettingsIfAllowed(utdid);
                    return utdid;
                }
            }
        }

        utdid = readFromFileStore();

        if (isValidUtdid(utdid)) {
            String persistedValue2 = codec.encodeUtdid(utdid);

            if (needPersist) {
                persistSettings(persistedValue2);
            }
            writeSettingsIfAllowed(utdid);
            saveToSharedStore(persistedValue2);
            this.utdid = utdid;
            return utdid;
        }

        persistedValue = sharedStore.getString(utdidKey);
        if (!UtilityImpl.isEmpty(persistedValue)) {

            utdid = keyedCodec.decodeValue(persistedValue);
            if (!isValidUtdid(utdid)) {
                utdid = codec.decodeUtdid(persistedValue);
            }

            if (isValidUtdid(utdid)) {
                String persistedValue2 = codec.encodeUtdid(utdid);

                if (!UtilityImpl.isEmpty(utdid)) {
                    this.utdid = utdid;
                    if (needPersist) {
                        persistSettings(persistedValue2);
                    }
                    saveToFileStore(utdid);
                    return utdid;
                }
            }
        }

        return null;
    }

    public synchronized String getValue() {
        String ret = null;

        if (utdid != null) {
            ret = utdid;
        } else {
            ret = generateUtdid();
        }

        return ret;
    }

}
