/*
 * Runs the change-password form reached from the profile screen. send fills the current password,
 * the new password and its confirmation, clears the last toast, taps send, and waits up to 10 s
 * for a new toast. The tries run in a fixed order: a new password that is too short, then a wrong
 * current password, then the right pair. Only the last try is expected to close the screen.
 */
package com.mirelor.hamahang.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A new password shorter than six is refused on the device, a wrong current one by the server; the right one changes it. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordJobTest {

    static void send(Activity a, String current, String next) throws Exception {
        ((EditText) a.findViewById(R.id.currentpassET)).setText(current);
        ((EditText) a.findViewById(R.id.newpassET)).setText(next);
        ((EditText) a.findViewById(R.id.confirmnewpassET)).setText(next);
        // Clearing the toast first means the wait below returns only on this try's toast.
        ShadowToast.reset();
        a.findViewById(R.id.SendBtn).performClick();
        // The wait's result is ignored; the caller's assertion on the toast text decides the
        // outcome.
        Host.idleUntil(() -> ShadowToast.getLatestToast() != null, 10000);
    }

    @Test
    public void passwordChangesOnlyWithTheRightCurrentOne() throws Exception {
        Activity a = EditProfileJobTest.openProfile();
        a.findViewById(R.id.changePassLayout).performClick();
        // Tapping the row shows the form; the fields are used only once the current-password field
        // exists.
        Host.idleUntil(() -> a.findViewById(R.id.currentpassET) != null, 2000);

        // "12345" has five characters, so the device refuses it with the minimum_password message
        // before any server call.
        send(a, "1234", "12345");
        assertEquals(a.getString(R.string.minimum_password), ShadowToast.getTextOfLatestToast());
        send(a, "9999", "123456");
        // A six-character new password passes the local check, so this refusal comes from the
        // server, and the screen stays open.
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        send(a, "1234", "123456");
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
