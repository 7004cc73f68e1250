/*
 * Walks the registration screen through its fragments. A contact is entered; for a new user a form
 * then asks for a name and a gender, and a confirmation dialog leads on to the code form. The code
 * that the stub server issued then logs the user in. The helpers always act on the view of the
 * topmost fragment that has one, so each step works on whatever form is showing. Waits poll for a
 * field id that only the next form has. The tests also cover the refusal toasts, going back to
 * change the contact, and recreating the activity with one form in its container.
 */
package com.mirelor.hamahang.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.activity.MainActivity;
import com.mirelor.hamahang.activity.RegisterActivationPayment;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.utils.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A new user gives a cell number, a name and a gender, gets a code and logs in with it. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    /** The view of the fragment on top of the registration screen. */
    static View top(FragmentActivity a) {
        // Scans from the end of the fragment list, so the most recently added fragment that has a
        // view wins. Fragments without a view are skipped, and null means none has a view.
        java.util.List<Fragment> f = a.getSupportFragmentManager().getFragments();
        for (int i = f.size() - 1; i >= 0; i--) if (f.get(i).getView() != null) return f.get(i).getView();
        return null;
    }

    /** The registration screen as the entrance's button opens it, with the contact entered and sent. */
    static FragmentActivity enter(String contact) throws Exception {
        Host.services();
        // The extra fromEntranceActivity set to true opens the screen the way the entrance's
        // button does; the contact is sent straight away.
        FragmentActivity a = (FragmentActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(),
                RegisterActivationPayment.class).putExtra("fromEntranceActivity", true));
        submit(a, R.id.emailOrCellnumberET, contact);
        return a;
    }

    /** Types the text into the top fragment's field and presses its send button. */
    static void submit(FragmentActivity a, int field, String text) {
        ((EditText) top(a).findViewById(field)).setText(text);
        top(a).findViewById(R.id.SendBtn).performClick();
    }

    /**
     * True when the top form contains the id. The id tells which step is showing: fullNameET for
     * the new-user form and passET for the code form.
     */
    static boolean shows(FragmentActivity a, int id) {
        return top(a) != null && top(a).findViewById(id) != null;
    }

    @Test
    public void newUserRegistersAndLogsInWithTheCode() throws Exception {
        FragmentActivity a = enter("09121112233");
        // The wait's result is not asserted here; if the name form never shows, the lookups below
        // fail instead.
        Host.idleUntil(() -> shows(a, R.id.fullNameET), 10000);
        assertTrue(Host.texts(top(a)).contains(a.getString(R.string.rules)));
        ((EditText) top(a).findViewById(R.id.fullNameET)).setText("Sara");
        // In the refusal test, sending with a name but without this click gives the nogender
        // toast, so this click is what supplies the gender.
        top(a).findViewById(R.id.button).performClick();
        top(a).findViewById(R.id.SendBtn).performClick();
        // Sending opens a dialog, and only its yes button moves on to the code form.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
        Host.idleUntil(() -> shows(a, R.id.passET), 10000);
        assertEquals(a.getString(R.string.enterPassword), ((TextView) top(a).findViewById(R.id.titleTV)).getText().toString());

        // The code is read back from the stub server for this number. A correct code must start
        // MainActivity and store the number in the local user profile.
        submit(a, R.id.passET, StubServer.lastCode("09121112233"));
        assertEquals(MainActivity.class.getName(), Host.nextStarted(10000).getComponent().getClassName());
        assertEquals("09121112233", new DBFunUserProfile().getUserData().getPhoneNumber());
    }

    @Test
    public void badContactOrMissingNameOrGenderIsRefusedWithTheCodesMessage() throws Exception {
        // An empty contact is refused with a toast on the first form, and so is the four-character
        // 0912. A valid address is accepted and moves on.
        FragmentActivity a = enter("");
        assertEquals(a.getString(R.string.noEmailOrCellnumber), ShadowToast.getTextOfLatestToast());
        submit(a, R.id.emailOrCellnumberET, "0912");
        assertEquals(a.getString(R.string.noValidEmailorCellnumber), ShadowToast.getTextOfLatestToast());

        submit(a, R.id.emailOrCellnumberET, "new@mail.example");
        Host.idleUntil(() -> shows(a, R.id.fullNameET), 10000);
        top(a).findViewById(R.id.SendBtn).performClick();
        assertEquals(a.getString(R.string.noUserName), ShadowToast.getTextOfLatestToast());
        ((EditText) top(a).findViewById(R.id.fullNameET)).setText("Sara");
        top(a).findViewById(R.id.SendBtn).performClick();
        assertEquals(a.getString(R.string.nogender), ShadowToast.getTextOfLatestToast());
        // No code was issued for the address and no login token was saved, so the refused sends
        // went no further.
        assertNull(StubServer.lastCode("new@mail.example"));
        assertNull(new SharedPreference().getLoginTokenValue(a));
    }

    @Test
    public void aContactGivenAfterGoingBackReplacesTheFirst() throws Exception {
        FragmentActivity a = enter("09120000002");
        // This number leads straight to the code form, while the new address later reaches the
        // name form. So back must return to the contact form, and the second contact must replace
        // the first.
        assertTrue(Host.idleUntil(() -> shows(a, R.id.passET), 10000));
        a.onBackPressed();
        submit(a, R.id.emailOrCellnumberET, "new@mail.example");
        assertTrue(Host.idleUntil(() -> shows(a, R.id.fullNameET), 10000));
    }

    @Test
    public void aRecreatedScreenShowsItsFormOnce() throws Exception {
        Host.services();
        ActivityController<RegisterActivationPayment> screen = Robolectric.buildActivity(RegisterActivationPayment.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterActivationPayment.class).putExtra("fromEntranceActivity", true)).setup();
        // recreate takes the activity through a configuration change. Counting the fragments
        // placed in fragment_container checks that a restored form and a newly added one do not
        // both end up there.
        screen.recreate();
        int forms = 0;
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) if (f.getId() == R.id.fragment_container) forms++;
        assertEquals(1, forms);
    }
}
