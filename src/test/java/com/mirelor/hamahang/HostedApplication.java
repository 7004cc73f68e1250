package com.mirelor.hamahang;

/** The app's Application as the host runs it in tests: the stand-in server is up before the app starts. */
public class HostedApplication extends Application {

    @Override
    public void onCreate() {
        try {
            Host.start();
            Host.newProcess();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        super.onCreate();
    }
}
