/*
 * Describes an item that exposes a name, a size and a type; ParseFailure uses the name to add
 * location text to its message. The static field `ready` runs initReady when the interface is
 * initialized, which decodes eleven constants, discards them and always yields true.
 */
package app.apk.parse;

import com.rendavio.rodlopoa.StringDecoder;

public interface Locatable {
    static boolean ready = initReady();

    static boolean initReady() {
        // 仅触发字符串解码，结果未使用
        String s1 = StringDecoder.decode("");
        String s2 = StringDecoder.decode("");
        String s3 = StringDecoder.decode("");
        String s4 = StringDecoder.decode("");
        String s5 = StringDecoder.decode("");
        String s6 = StringDecoder.decode("");
        String s7 = StringDecoder.decode("");
        String s8 = StringDecoder.decode("");
        String s9 = StringDecoder.decode("");
        String s10 = StringDecoder.decode("");
        String s11 = StringDecoder.decode("");
        return true;
    }


    String getName();

    int getSize();

    int getType();
}
