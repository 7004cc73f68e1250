/*
 * homeOffersUpdate publishes version 113 on StubServer with a force flag, opens the main screen,
 * and returns the dialog once it shows the update request. A forced dialog must be uncancelable,
 * with no No button, and its Yes button starts a view intent for the 113 package. A declined offer
 * sets the update badge. UpdateActivity then shows the build version, and checking again downloads
 * the file to the local path. No intent follows within 1 s, and the badge and the saved 113 URL
 * remain.
 */
package com.mirelor.hamahang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.utils.Badger;
import com.mirelor.hamahang.utils.SharedPreference;
import com.mirelor.hamahang.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.StubServer;

/** Home asks for the last version; a forced update can't be dismissed, an optional one leaves a badge for UpdateActivity. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {

    static Dialog homeOffersUpdate(boolean force) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.login();
        // Publishing comes before services and the main screen, which asks for the last version
        // when it opens.
        StubServer.publishVersion(113, force);
        Host.services();
        Host.open(new Intent(app, MainActivity.class));
        // ShadowDialog tracks the most recent dialog app-wide, and the wait needs it both present
        // and showing.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.update_request), ((TextView) d.findViewById(R.id.text)).getText().toString());
        return d;
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndOpensTheDownload() throws Exception {
        Dialog d = homeOffersUpdate(true);
        assertFalse(shadowOf(d).isCancelable());
        assertEquals(View.GONE, d.findViewById(R.id.NoBtn).getVisibility());
        d.findViewById(R.id.yesBtn).performClick();
        Intent view = Host.nextStarted(2000);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("/media/app/hamahang-113.apk"));
    }

    @Test
    public void declinedUpdateLeavesABadgeAndAnUnsignedArchiveIsNeverInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        homeOffersUpdate(false).findViewById(R.id.NoBtn).performClick();
        assertEquals(1, Badger.getUpdateBadge(app));
        // Drains any intent the decline started, so the later null check sees only what follows
        // the download.
        Host.nextStarted(500);

        Activity update = Host.open(new Intent(app, UpdateActivity.class));
        // The expected label is the buildVersion string followed by the version text, passed
        // through enNums2Fa like the screen's.
        assertEquals(StringUtils.enNums2Fa(app.getString(R.string.buildVersion) + " 2.8.5:21"), ((TextView) update.findViewById(R.id.version)).getText().toString());
        assertFalse(update.findViewById(R.id.updated_text).isShown());
        update.findViewById(R.id.check_new_version).performClick();
        // The latest dialog is the one raised by the check, and its Yes button starts the
        // download.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
        File apk = new File(app.getString(R.string.local_address_apk));
        // Waits for bytes to appear in the file at local_address_apk before checking that nothing
        // was started.
        assertTrue(Host.idleUntil(() -> apk.length() > 0, 10000));
        assertNull(Host.nextStarted(1000));
        assertEquals(1, Badger.getUpdateBadge(app));
        assertTrue(new SharedPreference().getAppUrl(app).endsWith("hamahang-113.apk"));
    }
}
