/*
 * Builds SQL text by appending to a StringBuilder, mixing double-quoted identifiers and values
 * with literal fragments from StringDecoder.decode. The append helpers return the same builder so
 * calls can chain, and values are copied between the quotes exactly as given.
 */
package app.download.util;

import com.rendavio.rodlopoa.StringDecoder;

public class SqlBuilder {

    /**
     * Appends prefix, quoted column, a fragment, the bind values quoted and comma-joined, another
     * fragment, then one placeholder per bind value and a closing parenthesis; for {"a","b"} the
     * value part reads "a","b". A null bindArgs throws NullPointerException.
     */
    public static String buildClause(String prefix, String column, String[] bindArgs) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append('\"').append(column).append('\"').append(StringDecoder.decode(""));
        appendQuotedValues(sb, bindArgs).append(StringDecoder.decode(""));
        appendPlaceholders(sb, bindArgs.length).append(')');
        return sb.toString();
    }

    public static String buildQuery(String table, String[] selection) {
        // Concatenating with empty strings turns a null table into the text null.
        String tb = "" + table + "";
        StringBuilder sb = new StringBuilder(StringDecoder.decode(""));
        sb.append(tb);
        // With no selection the result is just the leading fragment and the table.
        if (selection != null && selection.length > 0) {
            sb.append(StringDecoder.decode(""));
            appendQuotedWithPrefix(sb, tb, selection);
        }
        return sb.toString();
    }

    public static String buildJoinQuery(String table, String[] projection, String[] join) {
        String tb = "" + table + "";
        StringBuilder sb = new StringBuilder(StringDecoder.decode(""));
        sb.append(tb).append(StringDecoder.decode(""));
        // projection must be non-null; join may be null or empty.
        appendColumns(sb, projection);
        if (join != null && join.length > 0) {
            sb.append(StringDecoder.decode(""));
            appendQuotedWithPrefix(sb, tb, join);
        }
        return sb.toString();
    }

    public static StringBuilder appendPlaceholders(StringBuilder sb, int n) {
        // Every entry but the last gets a decoded fragment and the last gets '?': n = 3 gives two
        // fragments then '?', and n <= 0 appends nothing.
        for (int i = 0; i < n; ++i) {
            if (i < n - 1) {
                sb.append(StringDecoder.decode(""));
            } else {
                sb.append('?');
            }
        }
        return sb;
    }

    public static StringBuilder appendQuoted(StringBuilder sb, String s) {
        return sb.append('\"').append(s).append('\"');
    }

    public static StringBuilder appendAssignment(StringBuilder sb, String column, String value) {
        return sb.append(column).append(StringDecoder.decode("")).append(value).append('\"');
    }

    public static StringBuilder appendQuotedWithPrefix(StringBuilder sb, String prefix, String[] selection) {
        for (int i = 0; i < selection.length; ++i) {
            // Each entry repeats the same prefix before its value and is followed by a fragment,
            // with commas between entries but none after the last.
            appendAssignment(sb, prefix, selection[i]).append(StringDecoder.decode(""));
            if (i < selection.length - 1)
                sb.append(',');
        }
        return sb;
    }

    public static StringBuilder appendQuotedValues(StringBuilder sb, String[] values) {
        int n = values.length;
        for (int i = 0; i < n; ++i) {
            sb.append('\"').append(values[i]).append('\"');
            if (i < n - 1) sb.append(',');
        }
        return sb;
    }

    public static StringBuilder appendColumns(StringBuilder sb, String[] columns) {
        for (int i = 0; i < columns.length; ++i) {
            appendQuoted(sb, columns[i]).append(StringDecoder.decode(""));
            if (i < columns.length - 1) sb.append(',');
        }
        return sb;
    }
}
