package com.xiaomi.ad.mediation.mimo;

import com.rendavio.rodlopoa.StringDecoder;

/** What the mimo loaders share. */
final class MiMoDsp {
    /** The name the mimo loaders track under. */
    static final String NAME = StringDecoder.decode("");

    private MiMoDsp() {}
}
