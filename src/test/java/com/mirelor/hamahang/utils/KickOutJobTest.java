/*
 * Logs in, starts the stub server and opens MainActivity, then expects the app to drop the
 * session. The next started activity must be the splash, the stored login token must be null,
 * MainActivity must be finishing and a toast must ask the user to enter again. Login comes first
 * so that a token exists for the server to reject.
 */
package com.mirelor.hamahang.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.activity.MainActivity;
import com.mirelor.hamahang.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A session the server no longer knows (status 3) is cleared and the app starts over at the splash. */
@RunWith(RobolectricTestRunner.class)
public class KickOutJobTest {

    @Test
    public void sessionTheServerForgotIsClearedAndTheSplashReturns() throws Exception {
        Host.login();
        StubServer.start();
        Host.services();
        Activity main = Host.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The splash intent is awaited for up to 10000 ms, since the rejection arrives
        // asynchronously.
        Intent next = Host.nextStarted(10000);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertNull(new SharedPreference().getLoginTokenValue(main));
        assertTrue(main.isFinishing());
        assertEquals(main.getString(R.string.enter_again), ShadowToast.getTextOfLatestToast());
    }
}
