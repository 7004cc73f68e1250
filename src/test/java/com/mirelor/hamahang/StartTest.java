/*
 * Checks where the launcher intent leads and what a process start stores. Host.services prepares
 * the app, the package's launch intent is opened, and the first activity it starts is read back
 * within 5000 ms. A new user is sent to EntranceActivity and one logged in by Host.login to
 * MainActivity. A logged-in process start ends with theme 1 stored in SharedPreference.
 */
package com.mirelor.hamahang;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.mirelor.hamahang.activity.EntranceActivity;
import com.mirelor.hamahang.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.mirelor.hamahang.utils.SharedPreference;

/** The launcher intent: a new user reaches the entrance screen, a logged-in one the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {


    static Intent launched() throws Exception {
        Host.services();
        // The launch intent comes from the package manager, so the test follows the manifest's
        // launcher entry rather than naming an activity.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Host.open(launcher);
        return Host.nextStarted(5000);
    }

    @Test
    public void newUserGoesToTheEntrance() throws Exception {
        assertEquals(EntranceActivity.class.getName(), launched().getComponent().getClassName());
    }

    @Test
    public void loggedInUserGoesHome() throws Exception {
        Host.login();
        Intent next = launched();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Opening the home intent as well checks that MainActivity starts for the logged-in user.
        Host.open(next);
    }

    /** A logged-in user's process start runs whole and takes the theme from the server's network type. */
    @Test
    public void processStartTakesTheThemeFromTheServer() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Host.login();
        Host.processStart();
        // Waits up to 10000 ms for the theme to leave -1, which this check treats as not yet set,
        // before asserting its value.
        Host.idleUntil(() -> new SharedPreference().getAppTheme(app) != -1, 10000);
        assertEquals(1, new SharedPreference().getAppTheme(app));
    }
}
