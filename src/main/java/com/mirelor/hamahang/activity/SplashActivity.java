/*
 * Shows a splash screen and then decides where the app goes next. onCreate first handles two cases
 * that end at once: a relaunch that only brings the task to the front, and an intent carrying the
 * "kill" flag. Otherwise a background thread waits out splashTime and then reads the saved login
 * token. With no token it opens EntranceActivity. With a token it parses the intent's deep-link
 * URI into numeric ids and opens the matching screen, falling back to MainActivity. onResume logs
 * an analytics event on each resume.
 */
package com.mirelor.hamahang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mirelor.hamahang.R;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.SharedPreference;

import java.util.List;

public class SplashActivity extends Activity {
    /**
     * Gates the wait loop: time is counted only while this stays true, and the loop stops early
     * once it is false.
     */
    protected boolean active = true;
    protected int splashTime = 1000; // time to display the splash screen in ms
    /**
     * Assigned inside the splash thread's finally block, just before the token is read.
     */
    SharedPreference sharedPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The theme is applied before setContentView so the splash layout is inflated with it.
        Functions.setAppTheme(this);
        setContentView(R.layout.activity_splash);


        // A launch that only brought an existing task forward and carries no extras finishes here,
        // so the task shows as it was instead of running the splash again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0
                && getIntent().getExtras() == null) {
            finish();
            return;
        }


        // A true "kill" extra closes the activity without starting the wait or any other screen.
        if (getIntent().getBooleanExtra("kill", false)) {
            finish();
        } else {
            // thread for displaying the SplashScreen
            Thread splashTread = new Thread() {
                @Override
                public void run() {
                    // With a splashTime of 1000 the loop sleeps ten times in steps of 100 ms
                    // before it leaves.
                    int waited = 0;
                    try {
                        while (active && (waited < splashTime)) {
                            sleep(100);
                            if (active) {
                                waited += 100;
                            }
                        }
                    } catch (Exception e) {
                        // an interrupted wait just ends the splash early
                    } finally {
                        // Runs after the wait whether it finished normally or was interrupted, so
                        // navigation always follows the splash.
                        sharedPreference = new SharedPreference();
                        String token = sharedPreference.getLoginTokenValue(SplashActivity.this);
                        if (token != null) {
                            if (token != null) {

                                // Any URI without at least one path segment, and any launch with
                                // no data at all, goes to MainActivity.
                                if (getIntent() != null && getIntent().getData() != null && getIntent().getData().getPathSegments() != null && getIntent().getData().getPathSegments().size() > 0) {
                                    List<String> pathSegments = getIntent().getData().getPathSegments();

                                    if (getIntent().getData().getScheme().startsWith("ham-ahang")) {
                                        String id = getIntent().getData().getSchemeSpecificPart().replace("//", "");
                                        id = id.substring(0, id.indexOf("/"));

                                        long newsId;
                                        long trackId = -1;
                                        try {
                                            newsId = Long.parseLong(pathSegments.get(0));
                                            if (pathSegments.size() > 1) trackId = Long.parseLong(pathSegments.get(1));
                                        } catch (NumberFormatException ex) {
                                            // A segment that is not a whole number opens
                                            // MainActivity instead. The return leaves the finally
                                            // block here, so the finish below is not reached.
                                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                            finish();
                                            return;
                                        }
                                        // All three intents carry the id as the type extra, but
                                        // only the one chosen by the switch is started.
                                        Intent intentDetail = new Intent(SplashActivity.this, NewsActivity.class);
                                        intentDetail.putExtra("com.mirelor.type", id);
                                        Intent intentAlbumTrack = new Intent(SplashActivity.this, AlbumTrackActivity.class);
                                        intentAlbumTrack.putExtra("com.mirelor.type", id);
                                        Intent intentArtists = new Intent(SplashActivity.this, ArtistsActivity.class);
                                        intentArtists.putExtra("com.mirelor.type", id);
                                        // Each case places newsId under the extra key that its
                                        // target screen reads: album, playlist, news or artist id.
                                        // Cases "2" and "12" also pass trackId. An id that matches
                                        // no case starts nothing, and the activity still finishes
                                        // below.
                                        switch (id) {
                                            case "1":
                                                intentAlbumTrack.putExtra("com.mirelor.albumid", newsId);
                                                startActivity(intentAlbumTrack);
                                                break;
                                            case "2":
                                                intentAlbumTrack.putExtra("com.mirelor.albumid", newsId);
                                                intentAlbumTrack.putExtra("com.mirelor.trackid", trackId);
                                                startActivity(intentAlbumTrack);
                                                break;
                                            case "3":
                                                intentAlbumTrack.putExtra("com.mirelor.albumid", newsId);
                                                startActivity(intentAlbumTrack);
                                                break;
                                            case "6":
                                                intentAlbumTrack.putExtra("com.mirelor.playlistid", newsId);
                                                startActivity(intentAlbumTrack);
                                                break;
                                            case "12":
                                                intentAlbumTrack.putExtra("com.mirelor.albumid", newsId);
                                                intentAlbumTrack.putExtra("com.mirelor.trackid", trackId);
                                                startActivity(intentAlbumTrack);
                                                break;
                                            case "7":
                                                intentDetail.putExtra("NewsId", newsId);
                                                startActivity(intentDetail);
                                                break;
                                            case "10":
                                                intentArtists.putExtra("com.mirelor.artistid", newsId);
                                                startActivity(intentArtists);
                                                break;
                                            case "11":
                                                intentArtists.putExtra("com.mirelor.artistid", newsId);
                                                startActivity(intentArtists);
                                                break;
                                            case "14":
                                                // This case ignores the parsed ids and opens the
                                                // radio screen with no extras.
                                                Intent intent = new Intent(SplashActivity.this, RadioActivity.class);
                                                startActivity(intent);
                                                break;

                                        }
                                    } else if (getIntent().getData().getScheme().startsWith("http")) {
                                        if (pathSegments.size() > 0) {
                                            try {
                                                // For http links the first path segment is read as a
                                                // track id. For example, ".../345" opens
                                                // AlbumTrackActivity with album id 0, track id 345
                                                // and type "2".
                                                int trackId = Integer.parseInt(pathSegments.get(0));
                                                Intent intentAlbumTrack = new Intent(SplashActivity.this, AlbumTrackActivity.class);
                                                intentAlbumTrack.putExtra("com.mirelor.albumid", (long) 0);
                                                intentAlbumTrack.putExtra("com.mirelor.trackid", (long) trackId);
                                                intentAlbumTrack.putExtra("com.mirelor.type", "2");
                                                startActivity(intentAlbumTrack);

                                            } catch (Exception ea) {
                                                // A segment that cannot be parsed falls back to the
                                                // main screen.
                                                Intent goToMain = new Intent(SplashActivity.this, MainActivity.class);
                                                startActivity(goToMain);
                                            }
                                        } else {
                                            Intent goToMain = new Intent(SplashActivity.this, MainActivity.class);
                                            startActivity(goToMain);
                                        }
                                    } else {
                                        Intent goToMain = new Intent(SplashActivity.this, MainActivity.class);
                                        startActivity(goToMain);
                                    }
                                } else {
                                    Intent goToMain = new Intent(SplashActivity.this, MainActivity.class);
                                    startActivity(goToMain);
                                }
                            }
                        } else {
                            // With no stored token, the user is sent to the entrance screen.
                            // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
                            // instance of it in the task.
                            Intent goToEntrance = new Intent(SplashActivity.this, EntranceActivity.class);
                            goToEntrance.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(goToEntrance);
                            finish();
                        }

                        // Closes the splash in every branch that reaches here, so Back from the
                        // next screen does not return to it.
                        finish();
                    }
                }
            };
            splashTread.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs an event named after this class, "SplashActivity", each time the activity resumes.
        Functions functions = new Functions(this);
        functions.logEventFirebase(this.getClass().getSimpleName());
    }
}
