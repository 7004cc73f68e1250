/*
 * Loads typefaces from the assets fonts folder and keeps each in a static map keyed by file name,
 * so later calls reuse one Typeface.
 */
package com.mirelor.hamahang.views.viewheplers;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontCache {

    private static Map<String, Typeface> fontCache = new HashMap<String, Typeface>(8);

    public static Typeface getTypeface(String fontname, Context context) {
        Typeface typeface = fontCache.get(fontname);
        // An uncached name with a null context returns null; a failed load returns null without
        // caching, so the next call tries again.
        if (typeface == null && context != null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s", fontname));
            } catch (Exception e) {
                return null;
            }
            fontCache.put(fontname, typeface);
        }
        return typeface;
    }
}
