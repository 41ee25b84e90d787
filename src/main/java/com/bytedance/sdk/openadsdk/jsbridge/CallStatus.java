package com.bytedance.sdk.openadsdk.jsbridge;

import java.util.Locale;

/** The level a page is granted for a call, lowest first; null stands for refused. */
public enum CallStatus {
  DEFAULT,
  ALLOW,
  INTERCEPT,
  UNCHECKED;

  /** The level a rule names; an unknown name gets the lowest level. */
  public static CallStatus parseStatus(String name) {
    for (CallStatus status : values()) {
      if (status.name().equals(name.toUpperCase(Locale.ROOT))) {
        return status;
      }
    }
    return DEFAULT;
  }
}
