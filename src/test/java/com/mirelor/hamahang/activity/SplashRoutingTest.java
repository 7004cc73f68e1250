/*
 * Checks how SplashActivity routes a viewed link. route opens the splash with an ACTION_VIEW
 * intent and returns the next started intent. follow asserts the component and, when a key is
 * given, the long id under that key. In each custom link the first segment picks the screen and
 * the later segments give ids, with the track link carrying an album segment before the track id.
 * A run without login lands on the entrance.
 */
package com.mirelor.hamahang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A link opens the app at the screen of its type with the id it names; without a session, the entrance. */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {

    static Intent route(String link) throws Exception {
        Host.open(new Intent(Intent.ACTION_VIEW, Uri.parse(link), RuntimeEnvironment.getApplication(), SplashActivity.class));
        return Host.nextStarted(5000);
    }

    static void follow(String link, Class<?> screen, String key, long id) throws Exception {
        Intent next = route(link);
        assertEquals(link, screen.getName(), next.getComponent().getClassName());
        // The default is -1, so a missing extra fails even for id 0; a null key skips the id
        // check, as the radio link does.
        if (key != null) assertEquals(link, id, next.getLongExtra(key, -1));
    }

    @Test
    public void linksOpenTheScreenOfTheirType() throws Exception {
        Host.login();
        follow("ham-ahang://1/10", AlbumTrackActivity.class, "com.mirelor.albumid", 10);
        follow("ham-ahang://2/10/100", AlbumTrackActivity.class, "com.mirelor.trackid", 100);
        follow("ham-ahang://6/500", AlbumTrackActivity.class, "com.mirelor.playlistid", 500);
        follow("ham-ahang://7/700", NewsActivity.class, "NewsId", 700);
        follow("ham-ahang://10/1", ArtistsActivity.class, "com.mirelor.artistid", 1);
        follow("ham-ahang://14/0", RadioActivity.class, null, 0);
        // a shared track's link (Functions.shareTrack) is one the system hands to the splash
        String shared = RuntimeEnvironment.getApplication().getString(R.string.share_url, "110");
        // The share URL, sent with the browsable category, must resolve to the splash activity,
        // which is what lets the system hand it over.
        android.content.pm.ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(shared)).addCategory(Intent.CATEGORY_BROWSABLE), 0);
        assertNotNull(shared, found);
        assertEquals(SplashActivity.class.getName(), found.activityInfo.name);
        // The argument 110 passed into the share string comes back as the track id.
        follow(shared, AlbumTrackActivity.class, "com.mirelor.trackid", 110);
        // A link in no known form falls back to the main screen.
        follow("https://share.example/about", MainActivity.class, null, 0);
    }

    @Test
    public void linkWithoutSessionOpensTheEntrance() throws Exception {
        // Without a session, the same album link goes to the entrance instead.
        assertEquals(EntranceActivity.class.getName(), route("ham-ahang://1/10").getComponent().getClassName());
    }
}
