/*
 * Keeps three badge counters (music, push notifications and updates) in the private "badger"
 * SharedPreferences file and shows their sum on the launcher icon through ShortcutBadger. Each
 * mutator writes its own counter, reads the other two back and passes the sum to badge(), which
 * caches it and applies it. The sum is recomputed from stored counters on every change, so the
 * icon always matches the current counter values.
 */
package com.mirelor.hamahang.utils;

import android.content.Context;
import android.content.SharedPreferences;

import me.leolin.shortcutbadger.ShortcutBadger;

public class Badger {
    public static void resetMusicBadger(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("badger", Context.MODE_PRIVATE).edit();
        editor.putInt("mcount", 0);
        editor.apply();
        // The music counter was just written as 0, so only the other two counters count; e.g. push
        // 2 and update 1 give a badge of 3.
        int total = 0 + getPushNotificationBadgeCount(context) + getUpdateBadge(context);
        badge(context, total);
    }

    public static void addMusicBadger(Context context) {
        // Read, increment, write: with music 2, push 1 and update 1, music becomes 3 and the badge
        // total becomes 5.
        int musicBadgeCount = getMusicBadgeCount(context) + 1;
        SharedPreferences.Editor editor = context.getSharedPreferences("badger", Context.MODE_PRIVATE).edit();
        editor.putInt("mcount", musicBadgeCount);
        editor.apply();
        int total = musicBadgeCount + getPushNotificationBadgeCount(context) + getUpdateBadge(context);
        badge(context, total);
    }

    public static int getUpdateBadge(Context context) {
        return context.getSharedPreferences("badger", Context.MODE_PRIVATE).getInt("ucount", 0);
    }

    /**
     * Unlike the music and push counters, this replaces the update count with the given value
     * rather than incrementing it.
     */
    public static void setUpdateBadge(Context context, int update) {
        SharedPreferences.Editor editor = context.getSharedPreferences("badger", Context.MODE_PRIVATE).edit();
        editor.putInt("ucount", update);
        editor.apply();
        // The just-written value is used directly, while the other two counters are read back from
        // preferences.
        int total = getPushNotificationBadgeCount(context) + getMusicBadgeCount(context) + update;
        badge(context, total);
    }

    public static int getMusicBadgeCount(Context context) {
        return context.getSharedPreferences("badger", Context.MODE_PRIVATE).getInt("mcount", 0);
    }

    public static void addPushNotificationsBadger(Context context) {
        int pushNotificationBadgeCount = getPushNotificationBadgeCount(context) + 1;
        SharedPreferences.Editor editor = context.getSharedPreferences("badger", Context.MODE_PRIVATE).edit();
        editor.putInt("pcount", pushNotificationBadgeCount);
        editor.apply();
        int total = pushNotificationBadgeCount + getMusicBadgeCount(context) + getUpdateBadge(context);
        badge(context, total);
    }

    public static int getPushNotificationBadgeCount(Context context) {
        return context.getSharedPreferences("badger", Context.MODE_PRIVATE).getInt("pcount", 0);
    }

    public static void resetPushNotificationBader(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("badger", Context.MODE_PRIVATE).edit();
        editor.putInt("pcount", 0);
        editor.apply();
        int total = 0 + getMusicBadgeCount(context) + getUpdateBadge(context);
        badge(context, total);
    }

    /**
     * Caching the total under "count" lets getBadgeCount return the last applied number without
     * summing the three counters again.
     */
    private static void badge(Context context, int count) {
        SharedPreferences.Editor editor = context.getSharedPreferences("badger", Context.MODE_PRIVATE).edit();
        editor.putInt("count", count);
        editor.apply();
        ShortcutBadger.applyCount(context, count);
    }

    public static int getBadgeCount(Context context) {
        return context.getSharedPreferences("badger", Context.MODE_PRIVATE).getInt("count", 0);
    }
}
