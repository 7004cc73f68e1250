/*
 * Feeds push messages into the messaging service and checks the notification that is shown, the
 * archive and badge, and where a tap leads. receive wraps a JSON body under the "body" key of a
 * RemoteMessage, delivers it, then reads the notification posted with tag "MyTag" and id 0 from
 * the shadow notification manager. The Type field selects the behaviour: 1 opens an album, 19
 * refreshes the credit without archiving, and 23 leads to a payment screen chosen by whether the
 * stored user has contact details. Tests log in first wherever message handling reads the stored
 * user.
 */
package com.mirelor.hamahang.FirebaseService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.User.UserPushNotification;
import com.mirelor.hamahang.activity.AlbumTrackActivity;
import com.mirelor.hamahang.activity.MainActivity;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.entities.ParseObject;
import com.mirelor.hamahang.entities.PushNotificationParameter;
import com.mirelor.hamahang.entities.User;
import com.mirelor.hamahang.utils.Badger;
import com.mirelor.hamahang.utils.Functions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message shows its notification, is archived with the badge (when marked so), and its tap opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    /**
     * This returns null when nothing was posted under that tag and id; a later post with the same
     * pair replaces the earlier one, so the newest is returned.
     */
    public static Notification receive(String body) {
        Bundle data = new Bundle();
        data.putString("body", body);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("MyTag", 0);
    }

    @Test
    public void archivedPushIsShownArchivedAndOpensItsAlbum() throws Exception {
        Host.login();
        // Id 5 becomes the album id of the tap intent, and IsArchive true asks for the message to
        // be kept in the archive.
        Notification n = receive("{\"Id\":5,\"Title\":\"New album\",\"Message\":\"Listen now\",\"IsArchive\":true,\"Type\":1}");
        // getSavedIntent unwraps the PendingIntent to the intent that a tap would send.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AlbumTrackActivity.class.getName(), tap.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the assertion instead of matching by chance.
        assertEquals(5L, tap.getLongExtra("com.mirelor.albumid", 0));
        assertEquals("New album", new UserPushNotification().getArchievedUserPushNotification().getParseObjects().get(0).getParameters().getTitle());
        // The badge counts the single archived push.
        assertEquals(1, Badger.getPushNotificationBadgeCount(RuntimeEnvironment.getApplication()));
        // Binding the services and then opening the tap intent shows that the album screen can
        // start from it.
        Host.services();
        Host.open(tap);
    }

    @Test
    public void creditPushRefreshesTheCredit() throws Exception {
        Host.login();
        DBFunUserProfile profile = new DBFunUserProfile();
        User user = profile.getUserData();
        // A past expiry date lets the test detect the refresh, because a type 19 push should
        // replace it with the server's date.
        user.setExpirationDate("2000-01-01T00:00:00.000");
        profile.setUserData(user);
        receive("{\"Id\":0,\"Title\":\"Credit\",\"Message\":\"Your credit\",\"Type\":19}");
        // The wait is bounded at 5 s; the assertion that follows gives the failure if the date
        // never changes.
        Host.idleUntil(() -> !"2000-01-01T00:00:00.000".equals(new DBFunUserProfile().getUserData().getExpirationDate()), 5000);
        assertNotEquals("2000-01-01T00:00:00.000", new DBFunUserProfile().getUserData().getExpirationDate());
        // A credit push is not archived, so the archive stays null and the badge stays at 0.
        assertNull(new UserPushNotification().getArchievedUserPushNotification());
        assertEquals(0, Badger.getPushNotificationBadgeCount(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void paymentPushSendsAUserWithoutContactsToRegistrationFirst() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ParseObject push = new ParseObject();
        push.setParameters(new PushNotificationParameter());
        push.getParameters().setType(23);
        // A blank User has no email or phone, so a type 23 push routes to registration as a trial
        // user.
        new DBFunUserProfile().setUserData(new User());
        // The tap intent is built directly here, without posting a notification.
        Intent trial = Functions.getFirebasePendingIntent(app, push, true);
        assertTrue(trial.getBooleanExtra("fromEntranceActivity", false) && trial.getBooleanExtra("isTrialUser", false));
        Host.services();
        Activity register = Host.open(trial);
        register.onBackPressed();   // the main screen takes its place
        // The main screen must be started within 2 s of the back press.
        assertEquals(MainActivity.class.getName(), Host.nextStarted(2000).getComponent().getClassName());
        assertTrue(register.isFinishing());
        User user = new User();
        user.setEmail("a@example.com");
        // Once an email is stored, the same push leads to the settings screen instead.
        new DBFunUserProfile().setUserData(user);
        assertTrue(Functions.getFirebasePendingIntent(app, push, true).getBooleanExtra("fromSettingActivity", false));
    }
}
