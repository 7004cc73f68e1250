/*
 * Tests the profile screen NewEditProfileActivity. openProfile logs in and waits until the name
 * field shows the server's user name; the phone, e-mail and password tests also start from it. The
 * first test picks a city from a list dialog and a birth year from the date dialog, renames the
 * user and saves. It then checks the local DBFunUserProfile copy and a fresh GetProfileInformation
 * answer. The second test stores a birth date on the server first and checks that confirming the
 * date dialog without moving it keeps the date shown.
 */
package com.mirelor.hamahang.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.activity.NewEditProfileActivity;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.ProfileResult;
import com.mirelor.hamahang.entities.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The profile screen fills from the server; a city and a Persian birth date are picked and saved. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileJobTest {

    /** Logs in and opens the profile screen once the server's profile is shown. */
    static Activity openProfile() throws Exception {
        Host.login();
        Host.services();
        Activity a = Host.open(new Intent(RuntimeEnvironment.getApplication(), NewEditProfileActivity.class));
        EditText name = a.findViewById(R.id.userET);
        // The screen counts as filled only once the name field shows the server's value "Test
        // Listener", waiting up to 10 s.
        assertTrue(Host.idleUntil(() -> "Test Listener".equals(name.getText().toString()), 10000));
        return a;
    }

    @Test
    public void profileIsEditedWithACityAndABirthDateAndSaved() throws Exception {
        Activity a = openProfile();
        a.findViewById(R.id.cityLayout).performClick();
        ListView cities = ShadowDialog.getLatestDialog().findViewById(R.id.dialogListLV);
        // Clicks the list's third item (position 2, id 2), which the next line expects to fill the
        // city field with that city's name.
        cities.performItemClick(null, 2, 2);
        assertEquals("اصفهان", ((TextView) a.findViewById(R.id.cityTV)).getText().toString());

        a.findViewById(R.id.Birthdatelayout).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        // Only the date picker's first child is used, as the year picker.
        NumberPicker year = (NumberPicker) ((ViewGroup) date.findViewById(R.id.datPicker)).getChildAt(0);
        year.setValue(1370);
        // NumberPicker.setValue does not notify its listener, so the listener is called by hand
        // with the old value 1400 and the new value 1370.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, 1400, 1370);
        date.findViewById(R.id.yesBtn).performClick();
        String birth = ((TextView) a.findViewById(R.id.birthdateTV)).getText().toString();
        // The date is shown in Persian digits, so the year 1370 appears at its start; the shown
        // text is passed as the failure message.
        assertTrue(birth, birth.startsWith("۱۳۷۰/"));

        ((EditText) a.findViewById(R.id.userET)).setText("New Name");
        a.findViewById(R.id.editTV).performClick();
        // Saving is expected to close the screen within 10 s.
        assertTrue(Host.idleUntil(a::isFinishing, 10000));
        User user = new DBFunUserProfile().getUserData();
        assertEquals("New Name", user.getUserName());
        assertEquals("اصفهان", user.getCity());
        assertEquals(birth, user.getBirthDate());

        // A one-element array lets the lambda hand its result out; Java cannot create a generic
        // array, hence the raw, unchecked creation.
        OperationResult<ProfileResult>[] saved = new OperationResult[1];
        Server.getInstance(a).GetProfileInformation((e, r) -> saved[0] = r);
        // The wait's result is not checked, so the next line throws if no answer arrived.
        Host.idleUntil(() -> saved[0] != null, 10000);
        assertEquals("اصفهان", saved[0].getResult().getCity());
        assertEquals(birth, saved[0].getResult().getBirthDate());
    }

    @Test
    public void aShownBirthDateStaysWhenThePickerIsConfirmedUnmoved() throws Exception {
        Host.login();
        OperationResult[] saved = new OperationResult[1];
        // The date is stored in Persian digits with month and day not padded to two digits, which
        // the screen must show exactly as it is.
        Server.getInstance(RuntimeEnvironment.getApplication()).EditProfile("Test Listener", false, "", "۱۳۷۰/۵/۹", (e, r) -> saved[0] = r);
        Host.idleUntil(() -> saved[0] != null, 10000);
        Activity a = openProfile();
        TextView birth = a.findViewById(R.id.birthdateTV);
        assertTrue(Host.idleUntil(() -> "۱۳۷۰/۵/۹".equals(birth.getText().toString()), 10000));
        a.findViewById(R.id.Birthdatelayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
        // Confirming closes the dialog in the same call, so the text is read with no wait.
        assertEquals("۱۳۷۰/۵/۹", birth.getText().toString());
    }
}
