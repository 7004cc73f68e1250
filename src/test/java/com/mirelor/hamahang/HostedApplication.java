package com.mirelor.hamahang;

/** The app's Application as the host runs it in tests: the stand-in server is up before the app starts. */
public class HostedApplication extends Application {

    @Override
    public void onCreate() {
        try {
            Host.start();
            // as in a new process, the event bus starts empty (Robolectric keeps static fields from test to test)
            java.lang.reflect.Field bus = com.mirelor.hamahang.utils.BusProvider.class.getDeclaredField("anyBus");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        super.onCreate();
    }
}
