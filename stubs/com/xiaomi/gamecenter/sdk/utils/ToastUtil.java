// Stands in for the game-center SDK's toast helper, which is not in this tree.
package com.xiaomi.gamecenter.sdk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
