/*
 * Works like g, but walks the patch URL list instead of the full package's. The index d advances
 * with each a() call. a(Throwable) returns true only while unused URLs remain and the failure is a
 * DownloadException or PatchException.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.d;

import android.net.Uri;
import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.k;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.exception.DownloadException;
import com.bytedance.sdk.openadsdk.preload.geckox.exception.PatchException;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.List;

/**
 * This chain node fetch patch of given package.
 * <p>
 * IN: UpdatePackage
 * OUT: Pair(URL of patch, UpdatePackage)
 */
public class h extends k {
    public int d = 0;

    @Override
    public Object b() {
        return a();
    }

    @Override
    public boolean a(Throwable e) {
        GeckoLogger.error(StringDecoder.decode(""),
                StringDecoder.decode(""), e);
        UpdatePackage upi = (UpdatePackage) g();
        List<String> urlList = upi.getPatch().getUrlList();
        // The count is checked first, so after the last patch URL even a download failure gives
        // false.
        if (d >= urlList.size()) {
            return false;
        }
        if (e instanceof DownloadException
                || e instanceof PatchException) {
            return true;
        }
        return false;
    }

    public Pair<Uri, UpdatePackage> a() {
        UpdatePackage upi = (UpdatePackage) g();
        // A patch with no URLs fails on the first call with IndexOutOfBoundsException.
        Uri url = Uri.parse(upi.getPatch().getUrlList().get(d++));
        return new Pair<>(url, upi);
    }

}
