// Stands in for the pay SDK's pay types, which are not in this tree.
package com.xiaomi.hy.dj.model;

public enum PayType {
    ALI("ALI"),
    ALICON("ALICON");

    private final String name;

    PayType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
