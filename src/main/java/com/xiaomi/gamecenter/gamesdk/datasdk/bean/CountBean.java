package com.xiaomi.gamecenter.gamesdk.datasdk.bean;

import com.google.gson.Gson;

/** The day's message counter: the day (compact date) and the next index of that day. */
public class CountBean {
    private String date;
    private int dIndex;

    public CountBean(String date, int dIndex) {
        this.date = date;
        this.dIndex = dIndex;
    }

    public String getDate() {
        return date;
    }

    public int getdIndex() {
        return dIndex;
    }

    /** The JSON that the counter file holds. */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
