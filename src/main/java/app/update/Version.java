/*
 * Parses a three-part version string, split on a separator, into major, minor and patch numbers,
 * and orders versions field by field. Parsing stops at the first bad part, so "3<sep>x<sep>2"
 * gives 3.0.0 and unparsable input keeps 1.0.0.
 */
package app.update;

import com.rendavio.rodlopoa.StringDecoder;

public final class Version
implements Comparable {
    public int major = 1;
    public int minor = 0;
    public int patch = 0;

    public Version(String string) {
        try {
            String[] stringArray = string.split(StringDecoder.decode(""));
            this.major = Integer.parseInt(stringArray[0]);
            this.minor = Integer.parseInt(stringArray[1]);
            this.patch = Integer.parseInt(stringArray[2]);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    public final int compareWith(Version version) {
        // A null version counts as smaller than any version.
        if (version == null) {
            return 1;
        }
        // Only the sign of the result matters: 2.5.0 against 2.3.9 gives minor 5 - 3 = 2, a
        // positive result.
        int n = this.major - version.major;
        if (n != 0) {
            return n;
        }
        n = this.minor - version.minor;
        if (n != 0) {
            return n;
        }
        return this.patch - version.patch;
    }

    @Override
    public final String toString() {
        return this.major + StringDecoder.decode("") + this.minor + StringDecoder.decode("") + this.patch;
    }

    @Override
    public final int compareTo(Object object) {
        // An argument that is not a Version throws ClassCastException.
        return this.compareWith((Version)object);
    }
}
