/*
 * Checks how AudioPlayerService reacts to the system around it once an album's first track is
 * playing. The test inspects the foreground notification, sends the service's own pause and next
 * actions through onStartCommand, and passes a media-button key to ExternalBroadcastReceiver. It
 * then pauses playback in turn by a headset unplug broadcast, a ringing call state and audio-focus
 * loss. Each of those three steps starts from resume(), so the PAUSED status it sees can come only
 * from the event just sent.
 */
package com.mirelor.hamahang.audioplayer;

import static com.mirelor.hamahang.PlayHost.*;
import static com.mirelor.hamahang.SyncHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.activity.AlbumTrackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The foreground notification and its actions, media buttons, headset unplug, a call and audio focus pause. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackSystemJobTest {

    /**
     * Compares the service's status field with the expected enum constant by identity.
     */
    static boolean is(AudioPlayerService s, AudioPlayerService.AudioStatus status) {
        return s.status == status;
    }

    @Test
    public void notificationMediaKeysHeadsetCallAndFocus() throws Exception {
        Host.login();
        Host.services();
        Activity a = Host.open(album(10));
        // The activity's albumDetails must be filled before the track list can be used.
        assertTrue(Host.idleUntil(() -> field(a, "albumDetails") != null, 5000));
        pay(a);
        AudioPlayerService s = ((AlbumTrackActivity) a).getAudioPlayerService();
        inList(a, R.id.player_recycler, R.id.bigPlaybtn, 0).performClick();
        // Playback counts as started only when the status is PLAYING and the player is prepared as
        // well.
        assertTrue(Host.idleUntil(() -> is(s, AudioPlayerService.AudioStatus.PLAYING) && s.isPrepared, 5000));
        assertEquals(1, shadowOf(s).getLastForegroundNotificationId());
        // The notification's title is the first track's title.
        assertEquals("Morning", shadowOf(shadowOf(s).getLastForegroundNotification()).getContentTitle());

        // Each onStartCommand call gets its own start id, 1 and then 2.
        s.onStartCommand(new Intent(a, AudioPlayerService.class).setAction("audio_player_service_toggle_pause"), 0, 1);
        assertTrue(Host.idleUntil(() -> is(s, AudioPlayerService.AudioStatus.PAUSED), 2000));
        s.onStartCommand(new Intent(a, AudioPlayerService.class).setAction("audio_player_service_next"), 0, 2);
        // The next action moves playback to track 101.
        assertTrue(Host.idleUntil(() -> s.track.getId() == 101, 2000));

        Application app = RuntimeEnvironment.getApplication();
        // The receiver is built directly; instead of pausing playback itself, it is expected to
        // start the service with the toggle-pause action, which the last started intent shows.
        new AudioPlayerService.ExternalBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        java.util.List<Intent> started = shadowOf(app).getAllStartedServices();
        assertEquals("audio_player_service_toggle_pause", started.get(started.size() - 1).getAction());

        s.resume();
        // A state of 0 in the headset-plug broadcast stands for the headset being removed.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertTrue(Host.idleUntil(() -> is(s, AudioPlayerService.AudioStatus.PAUSED), 2000));

        s.resume();
        // The ringing state is set through the TelephonyManager shadow, and the service is
        // expected to pause on its own.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(Host.idleUntil(() -> is(s, AudioPlayerService.AudioStatus.PAUSED), 2000));

        s.resume();
        // Focus loss is delivered by a direct call, so the status is checked at once with no wait.
        s.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertTrue(is(s, AudioPlayerService.AudioStatus.PAUSED));
    }
}
