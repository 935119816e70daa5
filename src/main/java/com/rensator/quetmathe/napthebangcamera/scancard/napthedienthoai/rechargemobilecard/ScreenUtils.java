/*
 * Reads the display width in pixels from the context's resources; ScanNumber uses it to center its
 * scan window.
 */
package com.rensator.quetmathe.napthebangcamera.scancard.napthedienthoai.rechargemobilecard;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

}
