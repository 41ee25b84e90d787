package com.mi.milink.sdk.aidl;

/** Stands in for the MiLink SDK's packet: a command, its bytes, and the answer's MNS and business codes. */
public class PacketData {
    private String mCommand;
    private byte[] mData;
    private int mMnsCode;
    private int mBusiCode;

    public String getCommand() {
        return mCommand;
    }

    public void setCommand(String command) {
        mCommand = command;
    }

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] data) {
        mData = data;
    }

    public int getMnsCode() {
        return mMnsCode;
    }

    public void setMnsCode(int mnsCode) {
        mMnsCode = mnsCode;
    }

    public int getBusiCode() {
        return mBusiCode;
    }

    public void setBusiCode(int busiCode) {
        mBusiCode = busiCode;
    }

    public int getResponseSize() {
        return mData != null ? mData.length : 0;
    }
}
