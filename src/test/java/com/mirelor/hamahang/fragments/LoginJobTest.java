/*
 * Follows the phone-number entry screen through login, using RegisterJobTest's helpers: enter
 * returns the screen for a number, shows is polled until a field is on the top fragment, and
 * submit sends a value typed into a field. The account that Host.login signs in with, number
 * 09120000001 here, logs in with its password or, after a forgotten-password request, with the
 * code StubServer issued. A wrong password leaves no token saved, and a new number that registers
 * clears the earlier user's playlists. After each successful login the token kept in
 * SharedPreference must match the one in the stored profile.
 */
package com.mirelor.hamahang.fragments;

import static com.mirelor.hamahang.fragments.RegisterJobTest.enter;
import static com.mirelor.hamahang.fragments.RegisterJobTest.shows;
import static com.mirelor.hamahang.fragments.RegisterJobTest.submit;
import static com.mirelor.hamahang.fragments.RegisterJobTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.activity.MainActivity;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.database.Function.DBfunUserPlaylist;
import com.mirelor.hamahang.entities.Playlist;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.StubServer;

/** A known user logs in with the password, or with a code after asking for a new one. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    static String token() {
        return new SharedPreference().getLoginTokenValue(RuntimeEnvironment.getApplication());
    }

    @Test
    public void knownUserLogsInWithThePasswordAndGetsTheServersPlaylists() throws Exception {
        Host.login();
        final boolean[] made = new boolean[1];
        // The playlist is made on the server while still logged in, so it can come back after the
        // next login.
        Server.getInstance(RuntimeEnvironment.getApplication()).NewPlayList("Road", "", "", (e, r) -> made[0] = true);
        Host.idleUntil(() -> made[0], 10000);
        // After kickOut the flow starts again from the number screen, while the playlist stays on
        // the server.
        Functions.kickOut(true, RuntimeEnvironment.getApplication(), null);

        FragmentActivity a = enter("09120000001");
        Host.idleUntil(() -> shows(a, R.id.passET), 10000);
        submit(a, R.id.passET, "1234");
        assertEquals(MainActivity.class.getName(), Host.nextStarted(10000).getComponent().getClassName());
        assertEquals(token(), new DBFunUserProfile().getUserData().getLoginToken());
        // Person id 1000 belongs to this account; the new user in the third test must get a
        // different one.
        assertEquals(1000, new SharedPreference().getPersonId(a));
        // The server's playlist is copied into the local store during login.
        assertEquals("Road", new DBfunUserPlaylist().GetPlayLists().get(0).getTitle());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        FragmentActivity a = enter("09120000001");
        Host.idleUntil(() -> shows(a, R.id.passET), 10000);
        submit(a, R.id.passET, "9999");
        // The wait and the assertion both use the server's own message text.
        Host.idleUntil(() -> "Wrong password or code".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("Wrong password or code", ShadowToast.getTextOfLatestToast());
        assertNull(token());
    }

    @Test
    public void secondPersonLoggingInClearsTheFirstOnesData() throws Exception {
        Host.login();
        Playlist mine = new Playlist();
        mine.setId(1);
        mine.setTitle("Mine");
        // This local playlist belongs to the first user; the new user's login must remove it.
        new DBfunUserPlaylist().setUserPlaylist(Collections.singletonList(mine));

        FragmentActivity a = enter("09121112233");
        Host.idleUntil(() -> shows(a, R.id.fullNameET), 10000);
        ((android.widget.EditText) top(a).findViewById(R.id.fullNameET)).setText("Sara");
        top(a).findViewById(R.id.button2).performClick();
        top(a).findViewById(R.id.SendBtn).performClick();
        // The registration form asks for confirmation in a dialog before the code is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
        Host.idleUntil(() -> shows(a, R.id.passET), 10000);
        // The code for the new number is taken from the stub and typed into the same password
        // field.
        submit(a, R.id.passET, StubServer.lastCode("09121112233"));
        Host.nextStarted(10000);
        assertTrue(new DBFunUserProfile().getUserData().getPersonalId() != 1000);
        // After the switch, the playlist store returns null rather than an empty list.
        assertNull(new DBfunUserPlaylist().GetPlayLists());
    }

    @Test
    public void forgottenPasswordIsResetAndTheCodeLogsIn() throws Exception {
        FragmentActivity a = enter("09120000001");
        Host.idleUntil(() -> shows(a, R.id.passET), 10000);
        top(a).findViewById(R.id.forgetPasswordTV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
        // Waits until the code exists and the dialog that reports it is showing.
        Host.idleUntil(() -> StubServer.lastCode("09120000001") != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        Dialog told = ShadowDialog.getLatestDialog();
        assertEquals("A code has been sent", ((TextView) told.findViewById(R.id.text)).getText().toString());
        // The dialog is dismissed before the code is typed into the password field.
        told.findViewById(R.id.yesBtn).performClick();

        submit(a, R.id.passET, StubServer.lastCode("09120000001"));
        assertEquals(MainActivity.class.getName(), Host.nextStarted(10000).getComponent().getClassName());
        assertEquals(token(), new DBFunUserProfile().getUserData().getLoginToken());
        assertEquals("09120000001", new DBFunUserProfile().getUserData().getPhoneNumber());
    }
}
