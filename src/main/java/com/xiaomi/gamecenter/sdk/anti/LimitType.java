package com.xiaomi.gamecenter.sdk.anti;

/** Why a play-time reminder fires. */
public enum LimitType {
    NONE(0), FORBIDDEN(1), PLAY_TIME_OVER(2), CURFEW_REACHED(3), CURFEW_IN_20_MINUTES(4), CURFEW_IN_10_MINUTES(5),
    CURFEW_IN_5_MINUTES(6), TIME_LEFT_20_MINUTES(7), TIME_LEFT_10_MINUTES(8), TIME_LEFT_5_MINUTES(9);

    private final int value;

    LimitType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static LimitType fromValue(int value) {
        for (LimitType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NONE;
    }
}
