/*
 * Logs in, rewrites the stored user's expiration to 252 hours from now and sets a credit date. It
 * then opens SubscriptionStatusActivity and reads its two text fields. The end-date field must
 * show the stored credit date after enNums2Fa. 252 hours is 10.5 days, and the screen shows it as
 * 10 whole days.
 */
package com.mirelor.hamahang.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.entities.User;
import com.mirelor.hamahang.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The subscription status screen shows the stored end date and the whole days left. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionStatusJobTest {

    @Test
    public void statusShowsEndDateAndDaysLeft() throws Exception {
        Host.login();
        Host.services();
        User user = new DBFunUserProfile().getUserData();
        // The extra half day keeps the truncated count at 10 even if some seconds pass before the
        // screen computes it.
        user.setExpirationDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date(System.currentTimeMillis() + 252 * 3600000L)));
        user.setPersianCreditDate("1404/05/01");
        // The user is saved before the screen opens, because the screen reads the stored profile.
        new DBFunUserProfile().setUserData(user);
        SubscriptionStatusActivity status = (SubscriptionStatusActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), SubscriptionStatusActivity.class));
        assertEquals(StringUtils.enNums2Fa("1404/05/01"), status.endDateTxt.getText().toString());
        assertEquals(StringUtils.enNums2Fa("10"), status.remainDaysTxt.getText().toString());
    }
}
