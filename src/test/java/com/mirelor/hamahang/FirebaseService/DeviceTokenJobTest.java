/*
 * Checks that a push token handed to the messaging service is saved in preferences and is sent to
 * the stub server once a logged-in user opens the home screen. Each test calls login, services and
 * open in that order, so the home screen finds a stored session and bound services. idleUntil
 * keeps pumping the main looper while the server call completes. A second token that replaces the
 * first, and a token that arrives after the home screen is already open, must both reach the
 * server.
 */
package com.mirelor.hamahang.FirebaseService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.activity.MainActivity;
import com.mirelor.hamahang.utils.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The push token handed to the app is stored, and the home screen registers it with the server once; a new token is registered when it arrives. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTokenJobTest {

    @Test
    public void newTokenIsStoredAndRegisteredWithTheServer() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A new service instance is built and the token is passed to it directly, as the platform
        // would deliver it.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("device-token-1");
        assertEquals("device-token-1", new SharedPreference().getFirebase_Token(app));

        Host.login();
        Host.services();
        Host.open(new Intent(app, MainActivity.class));
        // This pumps the main looper for up to 10 s until the home screen has set the subscribed
        // flag.
        Host.idleUntil(() -> new SharedPreference().getIS_DeviceToken_Subscribed(app), 10000);
        assertTrue(new SharedPreference().getIS_DeviceToken_Subscribed(app));
        // deviceToken(1000) reads what the stub holds for person 1000, the person that Host.login
        // signs in.
        assertEquals("device-token-1", StubServer.deviceToken(1000));

        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("device-token-2");
        // The home screen is not reopened here, so the new token alone must trigger the
        // registration.
        assertTrue(Host.idleUntil(() -> "device-token-2".equals(StubServer.deviceToken(1000)), 10000));
    }

    @Test
    public void tokenArrivingAfterTheFirstHomeIsRegistered() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Host.login();
        Host.services();
        Host.open(new Intent(app, MainActivity.class));
        // The home screen is already open when this token arrives, so the registration cannot come
        // from the screen's start-up.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("late-token");
        assertTrue(Host.idleUntil(() -> "late-token".equals(StubServer.deviceToken(1000))
                && new SharedPreference().getIS_DeviceToken_Subscribed(app), 10000));
    }
}
