package com.alipay.security.mobile.module.b;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

final class c_2 implements FileFilter {
    c_2(b_2 owner) {
        this.a = owner;
    }

    final b_2 a;

    @Override
    public final boolean accept(File file) {
        return Pattern.matches(StringDecoder.decode(""), file.getName());
    }
}
