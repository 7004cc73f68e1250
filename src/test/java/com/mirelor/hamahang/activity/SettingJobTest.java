/*
 * Opens SettingActivity after login and services, and waits until the stored profile has been
 * refreshed. It then checks the credit date line, the radio switch and the target of every row.
 * The arrays are parallel: rows[i] is clicked, screens[i] must be the started component, and
 * shows[i] is a string the opened screen must display, where 0 means no text check. The
 * send-message row starts a chooser whose wrapped intent carries the mail address and the user's
 * number.
 */
package com.mirelor.hamahang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.utils.SharedPreference;
import com.mirelor.hamahang.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings refreshes the profile, shows the credit date, keeps the radio switch, and each row opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {

    @Test
    public void settingsRefreshesShowsAndOpensEachRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.login();
        Host.services();
        Activity s = Host.open(new Intent(app, SettingActivity.class));
        // The refreshed name showing up through DBFunUserProfile proves that the server profile
        // was stored locally.
        assertTrue(Host.idleUntil(() -> "Test Listener".equals(new DBFunUserProfile().getUserData().getUserName()), 10000));
        assertEquals("listener@example.com", new DBFunUserProfile().getUserData().getEmail());
        // The deadline view shows the stored credit date after enNums2Fa conversion.
        assertEquals(StringUtils.enNums2Fa(new DBFunUserProfile().getUserData().getPersianCreditDate()),
                ((TextView) s.findViewById(R.id.deadLine)).getText().toString());

        ((Switch) s.findViewById(R.id.switch_btn)).setChecked(true);
        // Checking the switch writes the auto-play preference immediately, and the main-screen
        // radio test relies on that same preference.
        assertTrue(new SharedPreference().getRadioAutoPlayer(app));

        int[] rows = {R.id.subscribeStatusLayout, R.id.offlineMusics, R.id.contributionLayout, R.id.aboutUs, R.id.updateLayout,
                R.id.editLayout, R.id.continuation};
        Class<?>[] screens = {SubscriptionStatusActivity.class, OfflineMusicsActivity.class, ContributionActivity.class,
                AboutUsActivity.class, UpdateActivity.class, NewEditProfileActivity.class, RegisterActivationPayment.class};
        int[] shows = {0, 0, R.string.contribution_text, R.string.rules, R.string.app_updated, 0, 0};
        for (int i = 0; i < rows.length; i++) {
            // Each pass clicks the next row on the same settings activity, and any row that starts
            // no intent within 2 s fails the loop.
            s.findViewById(rows[i]).performClick();
            Intent next = Host.nextStarted(2000);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            Activity screen = Host.open(next);
            // Texts are collected from the content root, so any view in the opened screen can
            // carry the expected string.
            if (shows[i] != 0) assertTrue(Host.texts(screen.findViewById(android.R.id.content)).contains(app.getString(shows[i])));
        }

        s.findViewById(R.id.sendMessageLayout).performClick();
        // The started intent is a chooser, and the mail intent sits inside it under EXTRA_INTENT.
        Intent mail = Host.nextStarted(2000).getParcelableExtra(Intent.EXTRA_INTENT);
        // getSchemeSpecificPart drops the data URI's scheme, leaving only the address to compare.
        assertEquals("info@support.example", mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("09120000001"));
    }
}
