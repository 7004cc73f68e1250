/*
 * Checks that AboutUsActivity's two links and ContributionActivity's link each start
 * WebviewActivity, which loads the URL held in the matching string resource. opensPage clicks a
 * link, takes the next started intent, opens it, and reads the last URL loaded by the page's
 * WebView.
 */
package com.mirelor.hamahang.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The about and contribution pages open their links in WebviewActivity. */
@RunWith(RobolectricTestRunner.class)
public class AboutJobTest {

    static void opensPage(Activity from, int link, int url) throws Exception {
        from.findViewById(link).performClick();
        Intent next = Host.nextStarted(2000);
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        // The WebView is taken as the first child of the content frame, so this expects
        // WebviewActivity to place it there.
        WebView page = (WebView) ((android.view.ViewGroup) Host.open(next).findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(from.getString(url), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aboutAndContributionLinksOpenTheirPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.login();
        Host.services();
        Activity about = Host.open(new Intent(app, AboutUsActivity.class));
        // Both links are checked on the same about screen, so it must still be usable after the
        // first page has been opened.
        opensPage(about, R.id.activation_rul_text, R.string.url_activation_rul);
        opensPage(about, R.id.hoodad, R.string.url_hoodad);
        opensPage(Host.open(new Intent(app, ContributionActivity.class)), R.id.btn_hamkari, R.string.url_contribution);
    }
}
