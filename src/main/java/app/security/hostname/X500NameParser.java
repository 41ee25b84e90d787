package app.security.hostname;

import javax.security.auth.x500.X500Principal;

/** Reads attribute values out of a distinguished name (RFC 2253 form). */
public final class X500NameParser {
    public final String dn;

    public X500NameParser(X500Principal principal) {
        this.dn = principal.getName(X500Principal.RFC2253);
    }

    /** The value of the most specific attribute of this type (the first in RFC 2253 order), or null. */
    public String findAttribute(String attributeType) {
        int pos = 0;
        int length = dn.length();
        while (pos < length) {
            int eq = dn.indexOf('=', pos);
            if (eq < 0) {
                return null;
            }
            String type = dn.substring(pos, eq).trim();
            StringBuilder value = new StringBuilder();
            int i = eq + 1;
            boolean quoted = i < length && dn.charAt(i) == '"';
            if (quoted) {
                i++;
            }
            for (; i < length; i++) {
                char c = dn.charAt(i);
                if (c == '\\' && i + 1 < length) {
                    char next = dn.charAt(i + 1);
                    if (i + 2 < length && isHex(next) && isHex(dn.charAt(i + 2))) {
                        value.append((char) Integer.parseInt(dn.substring(i + 1, i + 3), 16));
                        i += 2;
                    } else {
                        value.append(next);
                        i++;
                    }
                } else if (quoted && c == '"') {
                    quoted = false;
                } else if (!quoted && (c == ',' || c == '+' || c == ';')) {
                    break;
                } else {
                    value.append(c);
                }
            }
            if (type.equalsIgnoreCase(attributeType)) {
                return value.toString().trim();
            }
            pos = i + 1;
        }
        return null;
    }

    public static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }
}
