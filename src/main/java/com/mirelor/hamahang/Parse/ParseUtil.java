/*
 * Holds app-wide static flags and a cached theme value, and offers helpers that clear caches,
 * delete offline track data, save a route string and change a key. The theme lives in the static
 * appTheme, where -1 means not loaded yet. getAppTheme reads it from SharedPreference on demand,
 * and setAppTheme updates both the field and the stored preference. The first-sync and first-play
 * flags have plain static getters and setters shared by every caller.
 */
package com.mirelor.hamahang.Parse;

import android.content.Context;

import com.mirelor.hamahang.Network.Download.TrackSync;
import com.mirelor.hamahang.utils.ChangeKey;
import com.mirelor.hamahang.utils.FileUtility;
import com.mirelor.hamahang.utils.SharedPreference;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ParseUtil {
    public static String DeviceToken;
    public static boolean firstSync = false;
    public static boolean firstPlay = false;
    public static int appTheme = -1 ;

    public void removeCache(Context context) {
        Ion ion = Ion.getDefault(context);
        // Clears Ion's HTTP response cache before deleting the files in the app's cache directory.
        ion.configure().getResponseCache().clear();
        // Any exception thrown while deleting the cache files is caught and ignored.
        try {
            File programCache = context.getCacheDir();
            if (programCache != null && programCache.isDirectory()) {
                FileUtility.deleteDirectoryFiles(programCache); // delete all files
            }
        } catch (Exception e) {
        }
    }


    public void removeOfflineData(final Context context) {
        // removeAll runs on a new background thread, so this method returns before the data is
        // gone and gives no signal when it finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                TrackSync.getInstance(context).removeAll();
            }
        }).start();
    }


    public void saveRoute(Context context, String input) {
        try {
            // Overwrites route.json in the app's files directory; the string is encoded with the
            // platform's default charset.
            File routeJson = new File(context.getFilesDir(), "route.json");
            FileOutputStream fileOutputStream = new FileOutputStream(routeJson);
            try {
                fileOutputStream.write(input.getBytes());
            } finally {
                // The stream is closed even if the write throws; an IOException is only printed.
                fileOutputStream.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void changeKey(String key, String valueString, Context context) {
        new ChangeKey().changeKey(key, valueString, context);
    }

    public static boolean isFirstPlay() {
        return firstPlay;
    }

    public static void setFirstPlay(boolean firstPlay) {
        ParseUtil.firstPlay = firstPlay;
    }

    public static boolean isFirstSync() {
        return firstSync;
    }

    public static void setFirstSync(boolean firstSync) {
        ParseUtil.firstSync = firstSync;
    }

    public static int getAppTheme(Context context ) {
        if (appTheme==-1){
            appTheme = new SharedPreference().getAppTheme(context);
        }
        // If the stored preference is also -1, 0 is returned but the field stays -1, so the next
        // call reads preferences again.
        if (appTheme ==-1){
            return 0;
        }
        return appTheme;
    }

    public static void setAppTheme( Context context , int appTheme) {
        ParseUtil.appTheme = appTheme;
        new SharedPreference().saveAppTheme(context, appTheme);
    }
}
