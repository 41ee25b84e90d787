package com.ta.utdid2.device;

/** The device's id with the phone ids it was read with, cached by {@link DeviceInfoCache}. */
public class DeviceInfo {
    private String utdid;
    private String deviceId;
    private String imei;
    private String imsi;
    private long createTimestamp;
    private long checkSum;

    public String getUtdid() {
        return utdid;
    }

    public void setUtdid(String utdid) {
        this.utdid = utdid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public void setCheckSum(long checkSum) {
        this.checkSum = checkSum;
    }
}
