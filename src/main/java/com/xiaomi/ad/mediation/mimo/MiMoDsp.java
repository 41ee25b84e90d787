package com.xiaomi.ad.mediation.mimo;

/** What the mimo loaders share. */
final class MiMoDsp {
    /** The name the mimo loaders track under. */
    static final String NAME = "mimo";

    private MiMoDsp() {}
}
