package com.mirelor.hamahang.activity;

import static com.mirelor.hamahang.PlayHost.*;
import static com.mirelor.hamahang.SyncHost.*;
import static org.junit.Assert.*;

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

import java.util.List;

/** J30: the radio plays from the conductor's live position for an unpaid user too; it resumes live; it can start by itself. */
@RunWith(RobolectricTestRunner.class)
public class RadioJobTest {

    static boolean playingRadio(AudioPlayerService s) throws Exception {
        return s.status == AudioPlayerService.AudioStatus.PLAYING && s.track != null && s.track.isRadioTrack()
                && ((MediaPlayer) field(s, "mediaPlayer")).isPlaying();
    }

    @Test
    public void radioPlaysLiveForAnUnpaidUserAndResumesLive() throws Exception {
        Host.login();
        Host.services();
        RadioActivity a = (RadioActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), RadioActivity.class));
        assertTrue(Host.idleUntil(() -> field(a, "radioTracks") != null, 5000));
        @SuppressWarnings("unchecked") List<Track> tracks = (List<Track>) field(a, "radioTracks");
        Track onAir = tracks.get((Integer) field(a, "currentTrackIndex"));
        inList(a, R.id.playlist_recycler, R.id.bigPlaybtn, 0).performClick();
        AudioPlayerService s = a.getAudioPlayerService();
        assertTrue(Host.idleUntil(() -> playingRadio(s), 5000));
        assertEquals(onAir.getId(), s.track.getId());
        assertEquals(field(a, "trackSeekTime"), s.seekToInitial);

        s.pauseTrack();
        assertFalse(((MediaPlayer) field(s, "mediaPlayer")).isPlaying());
        s.resume();   // the live position is asked for again
        assertTrue(Host.idleUntil(() -> playingRadio(s), 5000));
    }

    @Test
    public void mainScreenStartsTheRadioWhenItsSettingIsOn() throws Exception {
        Host.login();
        new SharedPreference().saveRadioAutoPlayer(RuntimeEnvironment.getApplication(), true);
        Host.services();
        MainActivity a = (MainActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertTrue(Host.idleUntil(() -> a.getAudioPlayerService() != null && playingRadio(a.getAudioPlayerService()), 8000));
    }
}
