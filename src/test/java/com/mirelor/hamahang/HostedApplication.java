package com.mirelor.hamahang;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The app's Application as the host runs it in tests: the stand-in server is up before the app starts. */
public class HostedApplication extends Application {

    @Override
    public void onCreate() {
        try {
            Host.start();
            // On a device /data/data/<package> is the app's data dir and /sdcard its external storage: paths the code names.
            link(Paths.get("/data/data", getPackageName()), getFilesDir().getParentFile());
            link(Paths.get("/sdcard"), Environment.getExternalStorageDirectory());
            Host.newProcess();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        super.onCreate();
    }

    private static void link(Path link, File target) {
        try {
            Files.createDirectories(link.getParent());
            target.mkdirs();
            Files.deleteIfExists(link);
            Files.createSymbolicLink(link, target.toPath());
        } catch (IOException e) {
            System.err.println("host: cannot link " + link + " (" + e + ")");
        }
    }
}
