package app.download.notification;

import android.graphics.Bitmap;
import android.util.SparseArray;

/** The app icons of downloads, by download id. */
public class ImageCache {
    private static final ImageCache INSTANCE = new ImageCache();

    public final SparseArray<Bitmap> bitmaps = new SparseArray<>();

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmap(int id) {
        synchronized (bitmaps) {
            return bitmaps.get(id);
        }
    }
}
