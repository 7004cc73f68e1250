/*
 * Exercises RadioActivity and AudioPlayerService against the radio schedule from StubServer. The
 * tests read private state through field from the statically imported hosts and tap rows through
 * inList. playingRadio is the shared check that the service status, its track and the MediaPlayer
 * agree on live playback. One test plays, pauses and resumes. One shifts StubServer.radioClock
 * near the end of a day and fires the scheduled alarm, and one turns on the auto-play preference
 * before MainActivity opens.
 */
package com.mirelor.hamahang.activity;

import static com.mirelor.hamahang.PlayHost.*;
import static com.mirelor.hamahang.SyncHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.entities.Track;
import com.mirelor.hamahang.utils.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import stubserver.StubServer;

/** The radio plays from the conductor's live position for an unpaid user too; it resumes live; it moves to the next conductor at its start; it can start by itself. */
@RunWith(RobolectricTestRunner.class)
public class RadioJobTest {

    /**
     * All four conditions must hold, because a PLAYING status alone could sit over a stopped
     * MediaPlayer or a non-radio track.
     */
    static boolean playingRadio(AudioPlayerService s) throws Exception {
        return s.status == AudioPlayerService.AudioStatus.PLAYING && s.track != null && s.track.isRadioTrack()
                && ((MediaPlayer) field(s, "mediaPlayer")).isPlaying();
    }

    @Test
    public void radioPlaysLiveForAnUnpaidUserAndResumesLive() throws Exception {
        Host.login();
        Host.services();
        RadioActivity a = (RadioActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), RadioActivity.class));
        // radioTracks stays null until the schedule arrives, so the test waits for it before
        // reading the on-air index.
        assertTrue(Host.idleUntil(() -> field(a, "radioTracks") != null, 5000));
        @SuppressWarnings("unchecked") List<Track> tracks = (List<Track>) field(a, "radioTracks");
        Track onAir = tracks.get((Integer) field(a, "currentTrackIndex"));
        // Taps the big play button inside row 0 of the playlist recycler.
        inList(a, R.id.playlist_recycler, R.id.bigPlaybtn, 0).performClick();
        AudioPlayerService s = a.getAudioPlayerService();
        assertTrue(Host.idleUntil(() -> playingRadio(s), 5000));
        assertEquals(onAir.getId(), s.track.getId());
        // The service starts at the seek time the activity computed, which is what puts playback
        // at the live point instead of the track start.
        assertEquals(field(a, "trackSeekTime"), s.seekToInitial);

        // Pausing must stop the MediaPlayer itself, not just change the status field.
        s.pauseTrack();
        assertFalse(((MediaPlayer) field(s, "mediaPlayer")).isPlaying());
        s.resume();   // the live position is asked for again
        assertTrue(Host.idleUntil(() -> playingRadio(s), 5000));
    }

    @Test
    public void radioSwitchesToTheNextConductorAtItsStart() throws Exception {
        // Integer division followed by multiplication truncates now to the start of the UTC day;
        // for example, 90,000,000 ms becomes 86,400,000.
        long day = System.currentTimeMillis() / 86400000L * 86400000L;
        StubServer.radioClock = day + (23 * 3600 + 58 * 60 + 34) * 1000L;  // the conductor ends at 23:59; on air: its track 110
        try {
            Host.login();
            Host.services();
            RadioActivity a = (RadioActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), RadioActivity.class));
            ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
            // An alarm appears only once the activity has scheduled the next conductor's start, so
            // waiting for it proves the schedule was read.
            assertTrue(Host.idleUntil(() -> alarms.peekNextScheduledAlarm() != null, 5000));
            assertEquals(110L, field(a, "currentTrackId"));
            ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
            assertEquals(day + 86400000L, next.getTriggerAtMs());   // the next conductor's start
            // The server clock moves to the trigger time before the alarm fires, so the next
            // request sees the new conductor.
            StubServer.radioClock = next.getTriggerAtMs();
            alarms.fireAlarm(next);
            AudioPlayerService s = a.getAudioPlayerService();
            // Requiring track 300 to be playing, not just the id to change, shows that playback
            // restarted on the new conductor.
            assertTrue(Host.idleUntil(() -> playingRadio(s) && s.track.getId() == 300, 5000));
            assertEquals(300L, field(a, "currentTrackId"));
        } finally {
            // Runs even when an assertion fails, so the shifted clock cannot leak into later
            // tests.
            StubServer.radioClock = 0;
        }
    }

    @Test
    public void mainScreenStartsTheRadioWhenItsSettingIsOn() throws Exception {
        Host.login();
        // The preference is saved before services start and before the main screen opens, so
        // MainActivity finds it at startup.
        new SharedPreference().saveRadioAutoPlayer(RuntimeEnvironment.getApplication(), true);
        Host.services();
        MainActivity a = (MainActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Waits up to 8 s for the service to exist and play radio without any tap.
        assertTrue(Host.idleUntil(() -> a.getAudioPlayerService() != null && playingRadio(a.getAudioPlayerService()), 8000));
    }
}
