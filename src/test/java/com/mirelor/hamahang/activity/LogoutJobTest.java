/*
 * Logs out through the settings screen and checks the result in the app, on the server and on the
 * next start. Confirming the exit dialog must start SplashActivity, clear the stored login token
 * and finish settings. The server must then reject the old token, and opening the splash intent
 * must lead to EntranceActivity.
 */
package com.mirelor.hamahang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.utils.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Log out from the settings: the server drops the session, the app clears it and returns to the entrance. */
@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest {

    /**
     * Asks the server for person details with the given token and waits up to 5 s for the
     * callback. The one-element array lets the lambda hand its answer back. Any answer that
     * OperationResult.isNotValid rejects counts as an unknown session, including no answer at all,
     * which stays null.
     */
    static boolean known(String token) throws Exception {
        final OperationResult<?>[] answer = new OperationResult[1];
        Server.getInstance(RuntimeEnvironment.getApplication(), token).GetPersonDetails((e, r) -> answer[0] = r);
        Host.idleUntil(() -> answer[0] != null, 5000);
        return !OperationResult.isNotValid(answer[0], null);
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToTheEntrance() throws Exception {
        String token = Host.login();
        Host.services();
        Activity settings = Host.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        settings.findViewById(R.id.exitLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
        Intent next = Host.nextStarted(1000);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertNull(new SharedPreference().getLoginTokenValue(settings));
        assertTrue(settings.isFinishing());
        // The server may drop the session after the client has moved on, so the test polls first
        // and asserts afterwards.
        Host.idleUntil(() -> !known(token), 5000);
        assertTrue(!known(token));

        // Replaying the splash intent with no stored token must route to the entrance.
        Host.open(next);
        assertEquals(EntranceActivity.class.getName(), Host.nextStarted(5000).getComponent().getClassName());
    }
}
