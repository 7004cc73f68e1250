/*
 * Changes the profile's cell number or e-mail through a code flow. ask opens the profile screen,
 * taps the chosen row, types the contact, sends it and confirms the dialog, then opens the
 * RegisterActivationPayment intent that was started. enter types a code on that screen, sends it
 * and returns the next started intent, which the wrong-code check expects to be null.
 * StubServer.lastCode supplies the code issued for a contact, so the right code can be entered
 * directly.
 */
package com.mirelor.hamahang.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.activity.MainActivity;
import com.mirelor.hamahang.activity.RegisterActivationPayment;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A new cell number or e-mail is asked for, its code sent, and stored once the code comes back. */
@RunWith(RobolectricTestRunner.class)
public class EditPhoneNumberOrEmailJobTest {

    /** From the profile screen's row, asks for the contact and returns the validation screen it opens. */
    static Activity ask(int row, String contact) throws Exception {
        Activity a = EditProfileJobTest.openProfile();
        a.findViewById(row).performClick();
        // The contact field exists only once the tapped row has shown its form.
        Host.idleUntil(() -> a.findViewById(R.id.phoneNumberoremailET) != null, 2000);
        ((EditText) a.findViewById(R.id.phoneNumberoremailET)).setText(contact);
        a.findViewById(R.id.SendBtn).performClick();
        // Sending asks for confirmation in a dialog; its yes button must be pressed before
        // anything is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
        // The confirmed request must start RegisterActivationPayment within 10 s; that intent is
        // then opened as the code screen.
        Intent next = Host.nextStarted(10000);
        assertEquals(RegisterActivationPayment.class.getName(), next.getComponent().getClassName());
        return Host.open(next);
    }

    static Intent enter(Activity codeScreen, String text) throws Exception {
        ((EditText) codeScreen.findViewById(R.id.passET)).setText(text);
        // The toast is cleared so the next check reads only this try's message.
        ShadowToast.reset();
        codeScreen.findViewById(R.id.SendBtn).performClick();
        return Host.nextStarted(5000);
    }

    @Test
    public void cellNumberChangesOnlyWithItsCode() throws Exception {
        Activity codeScreen = ask(R.id.phoneNumberLayout, "09121111111");
        // A wrong code starts no new screen, so enter returns null, and a "Wrong code" toast is
        // shown.
        assertEquals(null, enter(codeScreen, "00000"));
        assertEquals("Wrong code", ShadowToast.getTextOfLatestToast());
        // The right code leads to MainActivity, and the new number is stored in the local profile.
        assertEquals(MainActivity.class.getName(), enter(codeScreen, StubServer.lastCode("09121111111")).getComponent().getClassName());
        assertEquals("09121111111", new DBFunUserProfile().getUserData().getPhoneNumber());
    }

    @Test
    public void emailChangesWithItsCode() throws Exception {
        Activity codeScreen = ask(R.id.emailLayout, "new@example.com");
        // The code screen must still be open before the code is entered.
        assertFalse(codeScreen.isFinishing());
        assertEquals(MainActivity.class.getName(), enter(codeScreen, StubServer.lastCode("new@example.com")).getComponent().getClassName());
        assertEquals("new@example.com", new DBFunUserProfile().getUserData().getEmail());
    }
}
