package com.mirelor.hamahang;

/** The app's Application as the host runs it in tests: the stand-in server is up before the app starts. */
public class HostedApplication extends Application {

    @Override
    public void onCreate() {
        try {
            // A new process: the app's event bus starts without the screens of an earlier test.
            java.lang.reflect.Field bus = com.mirelor.hamahang.utils.BusProvider.class.getDeclaredField("anyBus");
            bus.setAccessible(true);
            bus.set(null, null);
            Host.start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        super.onCreate();
    }
}
