/*
 * Maps a font code to a typeface through FontCache; code 0 loads IRANSansMobile.ttf, and any other
 * code returns null.
 */
package com.mirelor.hamahang.views.viewheplers;

import android.content.Context;
import android.graphics.Typeface;

public class CustomFontUtils {
    private static final int IRANSansMobile = 0;
    private static Typeface getTypeface(Context context, int font) {
        switch (font) {
            case IRANSansMobile:
                return FontCache.getTypeface("IRANSansMobile.ttf", context);

        }

        return null;
    }
}
