/*
 * Reads an id from a content provider. isSupported asks PackageManager whether a provider with a
 * decoded authority resolves, and queryOaid queries a decoded URI and stores one column of the
 * first row in IdInfo.oaid. Failures in either method produce false or null instead of exceptions.
 */
package app.device;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.rendavio.rodlopoa.StringDecoder;

public final class ProviderIdSource implements IdProvider {
    public Invoker<Boolean> providerExists = new Invoker() {
        @Override
        public Object compute(Object[] parameters) {
            return check(parameters);
        }

        // Returns FALSE when PackageManager is null or on any exception, including a bad cast of
        // args[0].
        public Boolean check(Object... args) {
            try {
                Context context = (Context) args[0];
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    return pm.resolveContentProvider(StringDecoder.decode(""), 0) != null;
                } else {
                    return Boolean.FALSE;
                }
            } catch (Exception e) {
            }
            return Boolean.FALSE;
        }
    };

    /**
     * Returns null for a null or closed cursor and when the decoded column is absent; otherwise it
     * reads that column from the first row.
     */
    public final String readFirstString(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        if (cursor.isClosed()) {
            return null;
        }

        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
        if (columnIndex >= 0) {
            return cursor.getString(columnIndex);
        } else {
            return null;
        }
    }

    @Override
    public final boolean isSupported(Context context) {
        return context != null && providerExists.get(context);
    }

    @Override
    public final IdInfo queryOaid(Context context) {
        Uri uri = Uri.parse(StringDecoder.decode(""));
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        IdInfo info = null;
        try {
            // The selection is null while one decoded string is passed as a selection argument. A
            // null cursor means no result.
            cursor = cr.query(uri, null, null,
                    new String[]{StringDecoder.decode("")}, null);
            if (cursor == null) {
                return null;
            }
            info = new IdInfo();
            info.oaid = readFirstString(cursor);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        } finally {
            // The cursor is closed on every path, including the early returns and the Throwable
            // catch.
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }


}
