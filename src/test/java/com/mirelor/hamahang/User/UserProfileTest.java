/*
 * Tests UserProfile and DBFunUserProfile on a Realm store that is initialised before each test.
 * Remaining subscription time is derived from the stored user's expiration date.
 * DBMigration.Profile moves a user written as a JSON file into the store and removes the file.
 * Saving a loaded user again keeps the ids of its offline plays.
 */
package com.mirelor.hamahang.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.database.Function.DBMigration;
import com.mirelor.hamahang.entities.OfflineTrack;
import com.mirelor.hamahang.entities.User;
import com.mirelor.hamahang.utils.FileUtility;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The subscription's remaining time comes from the stored user; a legacy User.json is moved into the store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserProfileTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Realm must be initialised with the context before any DBFunUserProfile call reads or
        // writes the store.
        Realm.init(context);
    }

    @Test
    public void remainingTimeIsZeroWithoutADateOrAfterItAndCountsDownBeforeIt() {
        User user = new User();
        new DBFunUserProfile().setUserData(user);
        // A stored user with no expiration date gives 0.
        assertEquals(0, UserProfile.getRemaindingMilliseconds(context));

        // An expiry one hour in the past also gives 0, not a negative count.
        user.setExpirationDate(date(System.currentTimeMillis() - 3600000));
        new DBFunUserProfile().setUserData(user);
        assertEquals(0, UserProfile.getRemaindingMilliseconds(context));

        user.setExpirationDate(date(System.currentTimeMillis() + 3600000));
        new DBFunUserProfile().setUserData(user);
        long left = UserProfile.getRemaindingMilliseconds(context);
        // An expiry 3600000 ms ahead must give at most 3600000 and more than 3590000, leaving 10
        // seconds for the time spent between storing and reading.
        assertTrue(left > 3590000 && left <= 3600000);
    }

    @Test
    public void legacyUserFileMovesIntoTheStore() {
        User user = new User();
        user.setLoginToken("token-42");
        // writeTestUserProfile puts the user in the JSON file that the migration reads.
        new UserProfile(context).writeTestUserProfile(user);

        new DBMigration().Profile(context);

        assertEquals("token-42", new DBFunUserProfile().getLoginToken());
        // Once its data is in the store, the migration deletes the file.
        assertFalse(FileUtility.getUserProfileJsonFile(context).exists());
    }

    @Test
    public void offlinePlaysKeepTheirOwnIdsWhenTheUserIsSavedAgain() {
        new DBFunUserProfile().setUserData(new User());
        for (long track : new long[]{100, 101}) {
            OfflineTrack play = new OfflineTrack();
            play.setTrackId(track);
            new DBFunUserProfile().addToStartTracks(play);
        }
        // Re-saving the loaded user must not renumber the plays: the assertions expect ids 1 and
        // 2, in the order the tracks were added.
        new DBFunUserProfile().setUserData(new DBFunUserProfile().getUserData());

        List<OfflineTrack> plays = new DBFunUserProfile().getUserData().getTrackList();
        assertEquals(2, plays.size());
        assertEquals(1, plays.get(0).getId());
        assertEquals(2, plays.get(1).getId());
    }

    private static String date(long millis) {
        // Formats with no time zone suffix, in the default zone, the form the expiration dates
        // take in these checks.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date(millis));
    }
}
