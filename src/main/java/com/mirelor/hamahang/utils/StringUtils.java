/*
 * Static text helpers with no shared state: digit conversion between Latin, Persian and
 * Arabic-Indic forms, duration and clock formatting, blank, email and Iranian mobile checks, a
 * right-to-left test, and font helpers that hand views to Functions.
 */
package com.mirelor.hamahang.utils;

import android.graphics.Typeface;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text helpers. The font helpers hand over to the font walks of Functions.
 */
public class StringUtils {
    /**
     * Ordered by digit value, so charAt(d) gives the Persian form of digit d and indexOf gives the
     * value back; AR_DIGITS follows the same order.
     */
    private static final String FA_DIGITS = "۰۱۲۳۴۵۶۷۸۹";
    private static final String AR_DIGITS = "٠١٢٣٤٥٦٧٨٩";

    /** Latin digits to Persian digits; null stays null. */
    public static String enNums2Fa(String text) {
        if (text == null) return null;
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Only '0' to '9' change; for example "12a" becomes "۱۲a".
            if (chars[i] >= '0' && chars[i] <= '9') chars[i] = FA_DIGITS.charAt(chars[i] - '0');
        }
        return new String(chars);
    }

    /** Persian and Arabic digits to Latin digits. */
    public static String arabicToDecimal(String text) {
        // There is no null check here, unlike enNums2Fa, so text must not be null.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // A character sits in at most one table, so the larger index is its digit value, or -1
            // when it is in neither; for example '۳' gives 3 and becomes '3'.
            int d = Math.max(FA_DIGITS.indexOf(chars[i]), AR_DIGITS.indexOf(chars[i]));
            if (d >= 0) chars[i] = (char) ('0' + d);
        }
        return new String(chars);
    }

    public static String faNums2En(String text) {
        return arabicToDecimal(text);
    }

    /** 75 gives "1:15", 3725 gives "1:02:05". */
    public static String formatTimeFromSeconds(int seconds) {
        // Minutes wrap at 60, so whole hours move into h, and the hour part is shown only when h
        // is above 0.
        int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }

    /** In the app's date form, yyyy-MM-dd'T'HH:mm:ss.SSS. */
    public static String getCurrentDateTime() {
        // Locale.US keeps Latin digits in the output whatever the device locale.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    public static String getCurrentHour() {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
    }

    public static boolean isBlank(String text) {
        // trim makes whitespace-only text count as blank.
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }

    public static boolean isValidEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /** A mobile number such as 09121234567 (or +989121234567). */
    public static boolean isValidPhoneNumber(String text) {
        // matches() must cover the whole text: 0 or +98, then a 9, then exactly nine more digits.
        return text != null && text.matches("(\\+98|0)9\\d{9}");
    }

    /** True when the text holds no right-to-left letter. */
    public static boolean isNotRTLlanguage(String text) {
        // Empty text has no letter to test and returns true; text must not be null.
        for (int i = 0; i < text.length(); i++) {
            byte d = Character.getDirectionality(text.charAt(i));
            if (d == Character.DIRECTIONALITY_RIGHT_TO_LEFT || d == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC)
                return false;
        }
        return true;
    }

    public static void overrideFonts(View v) {
        Functions.overrideFonts(v.getContext(), v);
    }

    public static void overrideFonts(View v, Typeface typeface) {
        Functions.overrideFonts(v.getContext(), v, typeface);
    }

    public static void overrideFontIconTextView(View v) {
        Functions.overrideFontIconTextView(v);
    }

    /** Puts the icon font on the buttons only. */
    public static void overrideFontIconButton(View v) {
        // ViewGroups are walked recursively; only Button leaves get the icon font, and other views
        // are left as they are.
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) overrideFontIconButton(vg.getChildAt(i));
        } else if (v instanceof Button) {
            Functions.overrideFontIconTextView(v);
        }
    }
}
