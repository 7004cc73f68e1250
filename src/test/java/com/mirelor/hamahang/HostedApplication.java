package com.mirelor.hamahang;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The app's Application as the host runs it in tests: the stand-in server is up before the app starts. */
public class HostedApplication extends Application {

    @Override
    public void onCreate() {
        try {
            Host.start();
            // On a device the app's data dir is also /data/data/<package>, a path the code names; the host makes it so.
            Path link = Paths.get("/data/data", getPackageName());
            Files.createDirectories(link.getParent());
            Files.deleteIfExists(link);
            Files.createSymbolicLink(link, getFilesDir().getParentFile().toPath());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        super.onCreate();
    }
}
