package com.mirelor.hamahang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.mirelor.hamahang.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J2: a link opens the app at the screen of its type; without a session it opens the entrance. */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {

    static Intent route(String link) throws Exception {
        Host.open(new Intent(Intent.ACTION_VIEW, Uri.parse(link), RuntimeEnvironment.getApplication(), SplashActivity.class));
        return Host.nextStarted(5000);
    }

    /** Follows the link and opens the screen it leads to; that screen must show the title. */
    static void follow(String link, Class<? extends Activity> screen, String title) throws Exception {
        Intent next = route(link);
        assertEquals(link, screen.getName(), next.getComponent().getClassName());
        Activity shown = Host.open(next);
        Host.idleUntil(() -> Host.texts(shown.getWindow().getDecorView()).contains(title), 10000);
        System.out.println("ROUTE " + link + " " + Host.texts(shown.getWindow().getDecorView()));
        assertTrue(link, Host.texts(shown.getWindow().getDecorView()).contains(title));
    }

    @Test
    public void linksOpenTheScreenOfTheirType() throws Exception {
        Host.login();
        Host.services();
        follow("ham-ahang://1/10", AlbumTrackActivity.class, "First Album");
        follow("ham-ahang://6/500", AlbumTrackActivity.class, "Calm");
        follow("ham-ahang://7/700", NewsActivity.class, "New album out");
        follow("ham-ahang://10/1", ArtistsActivity.class, "Sample Singer");
        follow("ham-ahang://14/0", RadioActivity.class, "Morning");
        follow("https://share.example/100", AlbumTrackActivity.class, "Morning");
    }

    @Test
    public void linkWithoutSessionOpensTheEntrance() throws Exception {
        assertEquals(EntranceActivity.class.getName(), route("ham-ahang://1/10").getComponent().getClassName());
    }
}
