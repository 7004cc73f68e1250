/*
 * Opens EntranceActivity and checks three things. Its pager has three pages. The cover picture
 * gets a drawable within 5000 ms. On the last page, the enter button starts
 * RegisterActivationPayment with fromEntranceActivity set to true.
 */
package com.mirelor.hamahang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Three intro pages, the first with its picture, the last with the enter button that opens registration. */
@RunWith(RobolectricTestRunner.class)
public class EntranceJobTest {

    @Test
    public void introPagesEndOnTheEnterButton() throws Exception {
        Host.services();
        Activity a = Host.open(new Intent(RuntimeEnvironment.getApplication(), EntranceActivity.class));
        ViewPager pager = a.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        ImageView picture = a.findViewById(R.id.coverIV);
        // The picture may load after the activity opens, so the wait's result is ignored and the
        // next assertion reports the failure.
        Host.idleUntil(() -> picture.getDrawable() != null, 5000);
        assertNotNull(picture.getDrawable());

        // Index 2 is the third and last page, where the enter button is pressed.
        pager.setCurrentItem(2);
        a.findViewById(R.id.enterBtn).performClick();
        Intent next = Host.nextStarted(1000);
        assertEquals(RegisterActivationPayment.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromEntranceActivity", false));
    }
}
