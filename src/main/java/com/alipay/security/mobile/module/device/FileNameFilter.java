/*
 * Accepts a file only when its whole name, not its path, fully matches a decoded regular
 * expression. Pattern.matches compiles the pattern again on every call.
 */
package com.alipay.security.mobile.module.device;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

final class FileNameFilter implements FileFilter {
    FileNameFilter(DeviceInfo owner) {
        this.a = owner;
    }

    final DeviceInfo a;

    @Override
    public final boolean accept(File file) {
        return Pattern.matches(StringDecoder.decode(""), file.getName());
    }
}
