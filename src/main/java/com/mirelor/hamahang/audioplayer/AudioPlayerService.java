/*
 * Runs an Android service that owns one MediaPlayer and plays a list of tracks, either streamed by
 * URL or from a downloaded file that is first decrypted into the cache. Commands arrive three
 * ways: bus events handled in onAudioEvent, intent actions in onStartCommand (which
 * ExternalBroadcastReceiver feeds from media buttons), and direct calls through LocalBinder.
 * trackList, positionTrack, track, status and isPrepared are shared by all of these paths.
 * playCurrentTrack resets the player, sets a source and calls prepareAsync, and
 * MyOnPreparedListener later seeks and starts only if status is still PLAYING. Each state change
 * goes through broadcastStatus, which posts a snapshot to the bus, refreshes the notification and
 * restarts the one-second progress loop.
 */
package com.mirelor.hamahang.audioplayer;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.mirelor.hamahang.Network.Download.RC4;
import com.mirelor.hamahang.Network.Download.TrackSync;
import com.mirelor.hamahang.Network.Download.entities.FinishedTrack;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.NotificationHelper;
import com.mirelor.hamahang.Parse.ParseUtil;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.User.UserProfile;
import com.mirelor.hamahang.activity.SplashActivity;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.entities.AlbumDetails;
import com.mirelor.hamahang.entities.OfflineTrack;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.RadioConductor;
import com.mirelor.hamahang.entities.Track;
import com.mirelor.hamahang.entities.User;
import com.mirelor.hamahang.entities.payment.BazarPaymentResult;
import com.mirelor.hamahang.entities.payment.PaymentFailObject;
import com.mirelor.hamahang.remoteclient.MediaButtonHelper;
import com.mirelor.hamahang.remoteclient.RemoteControlClientCompat;
import com.mirelor.hamahang.remoteclient.RemoteControlHelper;
import com.mirelor.hamahang.utils.BusProvider;
import com.mirelor.hamahang.utils.Constants;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.ScreenUtils;
import com.mirelor.hamahang.utils.SharedPreference;
import com.mirelor.hamahang.utils.StringUtils;
import com.mirelor.hamahang.views.viewheplers.AudioProcessHelper;
import com.mirelor.hamahang.views.viewheplers.AudioViewHelper;
import com.mirelor.hamahang.views.viewheplers.PlayListItemsHelper;
import com.mirelor.hamahang.views.viewheplers.PlayListUpdater;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Service responsible for audio playback, following audio focus rules and notifying listeners on the playback related events.
 */
public class AudioPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = "AudioPlayerService";
    /**
     * Placeholder artwork decoded once in onCreate and sent to the lock screen when the current
     * track's image fails to load.
     */
    Bitmap mDummyAlbumArt;
    /**
     * Index of the current track within trackList. It is kept in step by nextTrack, previousTrack,
     * playRemoteFile, the shuffle and order methods and onUpdatePlaylist, and it is not
     * range-checked on its own.
     */
    int positionTrack;
    /**
     * Only PLAYING, PAUSED and STOPPED are ever assigned to status in this class, and
     * broadcastStatus has no case for PREPARED.
     */
    public enum AudioStatus {
        PLAYING, PAUSED, STOPPED, PREPARED
    }

    /**
     * REPEAT_TOGGLE cycles PLAYLIST to TRACK to NONE and back to PLAYLIST; broadcastStatus sends
     * NONE as 0, TRACK as 1 and PLAYLIST as 2.
     */
    public enum RepeatMode {
        TRACK, PLAYLIST, NONE
    }

    /**
     * No-op listener installed in onCreate and by setStatusListener(null), so the callbacks can be
     * invoked without null checks.
     */
    private static IAudioStatusListener mockListener = new IAudioStatusListener() {
        @Override
        public void onTrackFinished(Track track) {
        }

        @Override
        public void onPause(Track track) {
        }

        @Override
        public void onFailure(Track track, String message) {
        }

        @Override
        public void onStart(Track track) {
        }

        @Override
        public void onStop(Track track) {
        }

        @Override
        public void onInfo(Track track, int what) {
        }

        @Override
        public void onPrepare() {
            Log.w("", "");
        }
    };

    /**
     * Single player created in onCreate and reused for every track through reset(); it is released
     * only in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Holds the intended state, not only the player's actual state: playCurrentTrack sets PLAYING
     * before preparation finishes, and MyOnPreparedListener starts the player only if status is
     * still PLAYING at that point.
     */
    public AudioStatus status = AudioStatus.STOPPED;
    private IBinder m_binder;
    /**
     * Prevents registering with the bus twice, because onStartCommand and onBind can both run on
     * the same instance.
     */
    private boolean registered;


    /**
     * Shuffle and repeat preferences. setShuffle reorders trackList in place and then broadcasts
     * the new state.
     */
    public class Settings {
        public boolean shuffle = false;
        public RepeatMode repeatMode = RepeatMode.NONE;

        public void setShuffle(boolean shuffle) {

            this.shuffle = shuffle;
            // With no list there is nothing to reorder, but the new flag is still stored and
            // broadcast.
            if (trackList != null) {
                if (shuffle)
                    shufflePlayList();
                else
                    orderPlaylist();
            }

            broadcastStatus();

        }

        public boolean isShuffle() {
            return shuffle;
        }
    }

    public Settings settings = new Settings();

    private StreamProxy proxy;

    /**
     * Current play list; it stays null until one is supplied, and nextTrack and previousTrack stop
     * the service when it is still null.
     */
    public List<Track> trackList;
    public Track track;

    public Track getTrack() {
        return track;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    public List<Track> getTrackList() {
        return trackList;
    }

    private IAudioStatusListener listener;
    /**
     * Encrypted download for the current track. getCurrentTrackUrl sets it and its copy thread
     * reads it.
     */
    private File downloadedTrackFile;
    public String pageType = "2";
    /**
     * Schedule start that getRadioIndex subtracts from the current time; it must be set before
     * that method runs.
     */
    public Date conductorFromDate;
    public Date conductorEndDate;


    /**
     * Posts to the main looper, so callers on other threads, such as network callbacks or the
     * decrypt thread, all publish status from one thread. Status codes are PLAYING 0, PAUSED 1 and
     * STOPPED 2.
     */
    public void broadcastStatus() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AudioEventHelper helper = new AudioEventHelper();
                // Also restarts the progress loop, so any state change made while playing resumes
                // the per-second position updates.
                updateProgressLooper();

                // PREPARED has no case, so no status is set on the helper for it.
                switch (status) {
                    case STOPPED:
                        helper.setStatus(2);
                        break;

                    case PAUSED:
                        helper.setStatus(1);
                        break;

                    case PLAYING:
                        helper.setStatus(0);
                        break;
                }

                switch (settings.repeatMode) {
                    case NONE:
                        helper.setRepeatMode(0);
                        break;
                    case TRACK:
                        helper.setRepeatMode(1);
                        break;
                    case PLAYLIST:
                        helper.setRepeatMode(2);
                        break;
                }

                helper.setPrepared(isPrepared);
                helper.setShuffle(settings.isShuffle());
                helper.setTrack(track);
                BusProvider.getAnyBuss().post(helper);
                // Every broadcast also rebuilds the ongoing notification from the service's
                // current fields.
                notificationHelper.showOngoingNotification(AudioPlayerService.this);
            }
        });


    }

    /**
     * Removes the first entry whose id matches t. It refuses when that entry is the current track,
     * and removes nothing at all while no track is current.
     */
    public void removeTrack(Track t) {
        if (trackList != null) {
            for (Track track : trackList) {
                if (t.getId() == track.getId()) {
                    if (this.track == null)
                        break;
                    if (track.getId() == this.track.getId())
                        return;   // can not delete the current selected track
                    // The break right after remove is required, because continuing the for-each
                    // over a list modified this way would throw ConcurrentModificationException.
                    trackList.remove(track);
                    break;
                }
            }
        }
    }

    @Subscribe
    public void killYourself(ServiceKiller event) {
        // Only a forced kill event stops the service; other kill events are ignored.
        if (event.isForce())
            stopSelf();
    }

    @Subscribe
    public void onUpdatePlaylist(PlayListUpdater event) {

        // A missing event or list is ignored, and so is any list that arrives while no track is
        // current.
        if (event == null || event.getPlayList() == null)
            return;

        if (track == null)
            return;

        // Adopts the new list only if it contains the current track by id, and points
        // positionTrack at it. For example, if the current id sits at index 3 of the new list,
        // positionTrack becomes 3; a list without the current track is dropped.
        int index = 0;
        for (Track t : event.getPlayList()) {
            if (track.getId() == t.getId()) {

                trackList = event.getPlayList();
                positionTrack = index;

                break;
            }
            index++;
        }
    }

    @Subscribe
    public void onAudioEvent(AudioViewHelper event) {
        switch (event.getEvent()) {
            // The seek position is passed unchanged to MediaPlayer.seekTo, which takes
            // milliseconds, and playback is resumed after every seek even if it was paused.
            case Constants.SEEK_POSITION:
                seekTo(event.getSeekPosition());
                resume();
                break;
            case Constants.PLAY_TOGGLE:
                if (status == AudioStatus.PLAYING) {
                    pauseTrack();
                } else {
                    // With no current track the toggle just stops, and that still broadcasts a
                    // STOPPED status.
                    if (track == null) {
                        stopPlayback();
                    } else if (status == AudioStatus.PAUSED) {
                        resume();
                    } else if (status == AudioStatus.STOPPED) {
                        // A stopped radio track is resumed through the server schedule lookup
                        // rather than restarted from zero, so it joins the live position.
                        if (track.isRadioTrack())
                            resume();
                        else
                            playCurrentTrack(0);
                    }
                }
                break;
            case Constants.PLAY_NEXT:
                nextTrack();
                break;
            case Constants.PLAY_PREVIUS:
                previousTrack();
                break;
            case Constants.PLAY_SHUFFLE:
                settings.setShuffle(!settings.isShuffle());

                break;

            case Constants.REPEAT_TOGGLE:
                // Cycles the repeat mode in the order PLAYLIST, TRACK, NONE, then back to
                // PLAYLIST, and broadcasts the new mode.
                if (settings.repeatMode == RepeatMode.PLAYLIST) {
                    settings.repeatMode = RepeatMode.TRACK;
                } else if (settings.repeatMode == RepeatMode.TRACK) {
                    settings.repeatMode = RepeatMode.NONE;
                } else if (settings.repeatMode == RepeatMode.NONE) {
                    settings.repeatMode = RepeatMode.PLAYLIST;
                }
                broadcastStatus();
                break;

            case Constants.REQUEST_PLAYLIST:
                // Answers a request with a snapshot of the list, the current track, the prepared
                // flag and the status, using the same status codes as broadcastStatus.
                PlayListItemsHelper helper = new PlayListItemsHelper();
                helper.setTracks(trackList);
                helper.setCurrentPlaying(track);
                helper.setIsPrepared(isPrepared);
                switch (status) {
                    case STOPPED:
                        helper.setStatus(2);
                        break;

                    case PAUSED:
                        helper.setStatus(1);
                        break;

                    case PLAYING:
                        helper.setStatus(0);
                        break;
                }
                BusProvider.getAnyBuss().post(helper);
                break;

            case Constants.LIKE_TOGGLE:
                if (trackList != null) {
                    for (Track track : trackList) {
                        if (track != null && event.getTrack() != null && track.getId() == event.getTrack().getId()) {
                            // 2 toggles the like state, 1 likes, anything else unlikes
                            if (event.getLike() == 2)
                                track.setIsLiked(!track.isLiked());
                            else
                                track.setIsLiked(event.getLike() == 1);
                            // The like count changes locally only when the event asks for it, and
                            // a count of zero never goes negative. With likes 0, an unlike leaves
                            // 0 and a like gives 1; with likes 5, an unlike gives 4.
                            if (event.adjustLikeCount) {
                                if (track.getLikes() > 0) {
                                    track.setLikes(track.isLiked() ? track.getLikes() + 1 : track.getLikes() - 1);
                                } else if (track.getLikes() == 0) {
                                    track.setLikes(track.isLiked() ? track.getLikes() + 1 : track.getLikes());

                                }
                            }
                            // Broadcasts once for each matching entry, since the loop continues
                            // after a match in case the same id appears again.
                            broadcastStatus();
                        }
                    }
                }
                break;

            // Event code 0 is a plain request for the current status.
            case 0:
                broadcastStatus();
                break;

            case Constants.PLAY_TRACK:
                // Plays the given track, or, when it is null, the first or a random entry; see
                // playRemoteFile(Track).
                playRemoteFile(event.getTrack());

                break;

            case Constants.PAUSE_TRACK:
                pauseTrack();
                break;

            case Constants.RESUME_TRACK:
                resume();

                break;
            case Constants.STOP_IF_OFFLINE:
                // Everything is cleared and the service stopped only when the current track is a
                // downloaded one; streamed playback keeps running.
                if (track != null && track.isDownloaded()) {
                    stopPlayback();
                    trackList = new ArrayList<>();
                    track = null;
                    stopSelf();
                }
                break;
            case Constants.STOP_TRACK:
                stopPlayback();
                break;
        }
    }

    @Subscribe
    public void onSyncFinish(FinishedTrack finishedTrack) {
        // Marks every list entry matching the finished download as downloaded, so later plays of
        // it take the local-file path.
        if (trackList != null)
            for (Track track : trackList) {
                if (finishedTrack.getTrack().getId() == track.getId()) {
                    track.setIsDownloaded(true);
                }
            }
    }


    /**
     * Bound to the main looper in onCreate; broadcastStatus posts through it, so it must exist
     * before the first broadcast.
     */
    Handler mainHandler;


    /**
     * Registered for both headset plug changes and audio-becoming-noisy. The noisy intent carries
     * no state extra, so it reads as -1 and is handled like an unplug.
     */
    public class HeadsetStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra("state", -1);
            switch (state) {
                case -1:
                case 0:
                    // Pauses the player directly and posts a PAUSE_TRACK event on the UI bus
                    // instead of changing status here.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        AudioViewHelper helper = new AudioViewHelper();
                        helper.setEvent(Constants.PAUSE_TRACK);
                        BusProvider.getUIBuss().post(helper);
                    } else
                        broadcastStatus();
                    break;
                // Plugging in, or any other state value, only refreshes the broadcast status and
                // never starts playback.
                case 1:
                    broadcastStatus();
                    break;
                default:
                    broadcastStatus();
                    break;
            }
        }

    }

    private HeadsetStateReceiver headsetStateReceiver;

    /**
     * Runs only while there is a track and status is PLAYING. Each run publishes the position in
     * whole seconds, feeds the listening tracker and reschedules itself one second later.
     */
    public void updateProgressLooper() {

        if (track == null)
            return;

        if (status == AudioStatus.PLAYING) {
            AudioProcessHelper audioProcessHelper = new AudioProcessHelper();
            // While preparing or buffering the player is not playing, so the last known
            // seekToInitial is shown instead. For radio that value is kept current from the live
            // position, for example 125 after 125400 ms.
            if (mediaPlayer.isPlaying()) {
                audioProcessHelper.setCurrentPorecess(getCurrentPosition() / 1000);
                if (track.isRadioTrack()) {
                    seekToInitial = getCurrentPosition() / 1000;
                }
            } else {
                audioProcessHelper.setCurrentPorecess(seekToInitial);
            }
            if (getCurrentPosition() <= 0 || track.isRadioTrack()) {
                audioProcessHelper.setSeekEnabled(true);
            } else {
                audioProcessHelper.setSeekEnabled(true);
            }

            // Restarts the tracker whenever the current track differs from the tracked one
            // according to Track.equals, so listening seconds are never carried over from one
            // track to the next.
            if (!listeningListener.track.equals(this.track)) {
                listeningListener = new ListeningListener(this.track);
            }

            // When setLastSecond returns true for this second, the play count is raised by one
            // locally and the updated track is posted, so screens can show the new count.
            audioProcessHelper.setAddPlayCount(listeningListener.setLastSecond(getCurrentPosition() / 1000, this));

            if (audioProcessHelper.isAddPlayCount()) {
                this.track.setPlays(this.track.getPlays() + 1);

                AudioViewHelper helper = new AudioViewHelper();
                helper.setTrack(this.track);
                BusProvider.getAnyBuss().post(helper);
            }

            BusProvider.getAnyBuss().post(audioProcessHelper);

            // Removing the pending callback before reposting keeps a single loop alive, even
            // though broadcastStatus calls this method on every state change.
            seekPositionHandler.removeCallbacks(run);
            seekPositionHandler.postDelayed(run, 1000);
        }
    }

    /**
     * Passing null restores the no-op listener instead of storing null.
     */
    public void setStatusListener(IAudioStatusListener listener) {
        if (listener == null)
            this.listener = mockListener;
        else
            this.listener = listener;
    }

    /**
     * Start offset in seconds that MyOnPreparedListener applies, multiplied by 1000. For radio it
     * comes from the server schedule or the live position; for other tracks it is reset to 0 on
     * prepare.
     */
    public int seekToInitial = 0;
    /**
     * True only from onPrepared until the next source change; while it is false getCurrentPosition
     * reports 0 instead of querying the player.
     */
    public boolean isPrepared = false;
    public long playListId = 0;
    public long albumId = 0;
    public long artistId = 0;
    private NotificationHelper notificationHelper;
    /**
     * True when the current source is a decrypted cache copy. In that case playCurrentTrack leaves
     * setDataSource and prepare to the copy thread.
     */
    boolean isPlayingLocal = false;
    /**
     * Created during field initialisation, so it uses the looper of the thread that constructs the
     * service.
     */
    Handler seekPositionHandler = new Handler();
    Runnable run = new Runnable() {
        @Override
        public void run() {
            updateProgressLooper();
        }
    };

    /**
     * Starts with an empty track, so the first progress tick sees a different track and creates a
     * tracker for the real one.
     */
    ListeningListener listeningListener = new ListeningListener(new Track());
    /**
     * Pauses when the phone rings or a call is off-hook; returning to idle does not resume
     * playback.
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
                pauseTrack();
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };
    private TrackSync trackSync;

    /**
     * Recreated on the main looper in each getCurrentTrackUrl call; the copy thread uses it to get
     * back onto that thread.
     */
    private Handler handler;
    /**
     * Any message sent to it triggers broadcastStatus on the main thread; it is handed to
     * TrackSync.updateTrackInfo.
     */
    private Handler broadcastHandler;


    // Audio Manager used to access various audio related system services
    AudioManager mAudioManager;

    // Component name for the receiver responsible for media button event, Bluetooth/Remote control
    ComponentName mMediaButtonReceiverComponent;

    // Helper class to access RemoteControlClient
    RemoteControlClientCompat mRemoteControlClientCompat;

    @Override
    public void onCreate() {
        // The main handler, the listener and the notification helper are set up before anything
        // here can trigger a broadcast or a callback.
        mainHandler = new Handler(getMainLooper());
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mDummyAlbumArt = BitmapFactory.decodeResource(getResources(), R.drawable.squareplaceholder);

        listener = mockListener;
        createMediaPlayerIfNeeded();
        notificationHelper = new NotificationHelper(getApplicationContext());
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        mgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);


        // Downloaded tracks are managed in the app's external music directory.
        trackSync = TrackSync.getInstance(this, this.getExternalFilesDir(Environment.DIRECTORY_MUSIC));


        broadcastHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        broadcastStatus();
                    }
                });
            }
        };

        headsetStateReceiver = new HeadsetStateReceiver();

        // The same receiver is registered with two separate filters; the single unregisterReceiver
        // call in onDestroy removes both registrations.
        registerReceiver(headsetStateReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        registerReceiver(headsetStateReceiver, new IntentFilter(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    }


    /**
     * Creates the media player and its listeners, or resets the existing one.
     */
    private void createMediaPlayerIfNeeded() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    getListener().onInfo(track, what);
                    return false;
                }
            });

            // On completion, TRACK repeat replays the same track, and NONE stops after the last
            // non-radio track. Every other case calls nextTrack, which wraps to the first track.
            // For example, with NONE, 5 tracks and positionTrack 4, 4 + 1 >= 5, so playback stops.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mediaPlayer) {
                    notificationHelper.clearOngoingNotification(AudioPlayerService.this);
                    getListener().onTrackFinished(track);
                    // The following track starts from the beginning unless a radio schedule sets a
                    // new offset.
                    seekToInitial = 0;
                    if (settings.repeatMode == RepeatMode.TRACK) {
                        playCurrentTrack(0);
                    } else if (settings.repeatMode == RepeatMode.NONE && track != null && !track.isRadioTrack()
                            && positionTrack + 1 >= trackList.size()) {
                        stopPlayback();
                    } else {
                        nextTrack();
                    }
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {

                    // Stops and reports the error first, then decides how to recover the player
                    // from the error code.
                    stopPlayback();
                    mp.stop();
                    listener.onFailure(track, getResources().getString(R.string.error_playing_track));

                    // After the generic error the player is only reset for reuse; code -38 also
                    // restarts the current track from zero.
                    if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                        mediaPlayer.reset();
                    } else if (what == -38) {
                        mediaPlayer.reset();
                        playCurrentTrack(0);
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });

            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                }


            });
            // Initial listener only; playCurrentTrack and resumeRadio replace it with
            // MyOnPreparedListener before each prepare.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {

                    if (track == null) {
                        return;
                    }

                    track.setIsPlaying(true);

                }
            });
        } else {
            // An existing player is returned to the idle state instead of being recreated.
            mediaPlayer.reset();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registers with the bus here as well as in onBind, whichever runs first.
        if(!registered) {
            BusProvider.getAnyBuss().register(this);
            registered = true;
        }
        String action = intent.getAction();

        if(action != null) {
            if (action.equals(Constants.ACTION_NEXT)) {
                nextTrack();
            }

            if (action.equals(Constants.ACTION_PREVIOUS)) {
                previousTrack();
            }

            if (action.equals(Constants.ACTION_TOGGLE_PAUSE)) {

                // Toggle: playing goes to paused, paused resumes, and any other state restarts the
                // current track from zero.
                if (status == AudioStatus.PLAYING) {
                    pauseTrack();
                } else {
                    if (status == AudioStatus.PAUSED) {
                        resume();
                    } else playCurrentTrack(0);
                }

            }

            if (action.equals(Constants.ACTION_STOP)) {
                stopPlayback();
            }
        }
        // Asks the system to restart the service with the last intent if it is killed while
        // handling one.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        // Stops before releasing, because stopPlayback still calls into mediaPlayer.
        stopPlayback();
        mAudioManager.abandonAudioFocus(this);
        mediaPlayer.release();
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        mgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        BusProvider.getAnyBuss().unregister(this);
        unregisterReceiver(headsetStateReceiver);
        registered = false;
        Log.i(TAG, "service destroyed");
    }

    /**
     * Takes the absolute value of a random int modulo the list size; for example, -7 % 4 is -3,
     * giving index 3. With more than one track it retries until the index differs from
     * positionTrack. A non-empty list is required, since modulo by zero throws.
     */
    int getRandomTrackIndex() {
        Random random = new Random();
        int index = Math.abs(random.nextInt() % trackList.size());
        if (trackList.size() > 1 && index == positionTrack)
            return getRandomTrackIndex();
        return index;
    }

    /**
     * Moves to the following entry and plays or loads it; any exception is caught and reported as
     * a playback failure.
     */
    public void nextTrack() {
        try {
            if (track != null && track.isRadioTrack()) {
                seekToInitial = 0;
            }

            if (trackList == null) {
                stopSelf();
                return;
            }
            // Under TRACK repeat the index stays put, so next replays the same track. PLAYLIST and
            // NONE both wrap past the end to 0; for example, with 3 tracks, index 2 moves to 0.
            if (settings.repeatMode != RepeatMode.TRACK) {
                if (settings.repeatMode == RepeatMode.PLAYLIST ||
                        settings.repeatMode == RepeatMode.NONE) {
                    positionTrack++;
                    if (positionTrack >= trackList.size()) {
                        positionTrack = 0;
                    }
                } else if (positionTrack + 1 >= trackList.size()) {
                    stopPlayback();
                    return;
                } else {
                    positionTrack++;
                }
            }

            if (trackList != null && trackList.size() > 0) {
                track = trackList.get(positionTrack);
            }

            // If it was playing, the new track starts at once. Otherwise progress is set to zero
            // and the track is loaded with seekFlag 1, which leaves it prepared but STOPPED.
            if (status == AudioStatus.PLAYING) {

                playCurrentTrack(0);

            } else {
                AudioProcessHelper audioProcessHelper = new AudioProcessHelper();
                audioProcessHelper.setCurrentPorecess(0);
                BusProvider.getAnyBuss().post(audioProcessHelper);
                playCurrentTrack(1);

            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to switch to the next track", e);
            reportPlaybackFailure();
        }
    }

    /**
     * Moves back one entry. Going back from index 0 wraps to the last track in every mode except
     * TRACK, which keeps the index.
     */
    public void previousTrack() {
        try {
            if (track != null && track.isRadioTrack()) {
                seekToInitial = 0;
            }
            if (trackList == null) {
                stopSelf();
                return;
            }
            if (settings.repeatMode != RepeatMode.TRACK) {
                if (positionTrack - 1 < 0) {
                    positionTrack = trackList.size() - 1;

                } else {
                    positionTrack--;
                }
            }

            // An empty list makes get throw here, and the catch below turns that into a failure
            // report.
            track = trackList.get(positionTrack);

            if (status == AudioStatus.PLAYING) {
                playCurrentTrack(0);

            } else {
                AudioProcessHelper audioProcessHelper = new AudioProcessHelper();
                audioProcessHelper.setCurrentPorecess(0);
                BusProvider.getAnyBuss().post(audioProcessHelper);
                playCurrentTrack(1);

            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to switch to the previous track", e);
            reportPlaybackFailure();
        }
    }

    /**
     * Stops playback and tells the listener with a generic error message; the shared handler for
     * failed starts and switches.
     */
    private void reportPlaybackFailure() {
        stopPlayback();
        getListener().onFailure(track, getResources().getString(R.string.error_playing_track));
    }

    /**
     * Status becomes PAUSED even when the player is not playing, for example while still
     * preparing, so MyOnPreparedListener will then not start it.
     */
    public void pauseTrack() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            status = AudioStatus.PAUSED;
            notificationHelper.showOngoingNotification(this);
            broadcastStatus();
        } else {
            status = AudioStatus.PAUSED;
            notificationHelper.showOngoingNotification(this);
            broadcastStatus();
        }

    }

    /**
     * The player is stopped and reset only when it is actually playing, so a prepared but idle
     * player keeps its source. The listener, notification and broadcast run in every case.
     */
    public void stopPlayback() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        status = AudioStatus.STOPPED;
        getListener().onStop(track);
        notificationHelper.clearOngoingNotification(this);
        broadcastStatus();
    }

    /**
     * Does nothing without a track. Status becomes PLAYING at once, even for radio, where the
     * player starts only after the asynchronous schedule lookup and prepare.
     */
    public void resume() {
        if (track != null) {
            if (track.isRadioTrack()) {
                resumeRadio();
            } else {
                resumeMusic();
            }
            status = AudioStatus.PLAYING;
            getListener().onStart(track);
            notificationHelper.showOngoingNotification(this);
            broadcastStatus();
        }

    }

    IAudioStatusListener getListener() {
        return listener;
    }

    /**
     * Restarts the already prepared player from its current position.
     */
    private void resumeMusic() {
        startPlayer();
    }

    /**
     * Asks the server for the current broadcast position, then switches to that track and prepares
     * it. Because status is PLAYING, MyOnPreparedListener then seeks to the offset and starts.
     */
    private void resumeRadio() {


        Server srv = Server.getInstance(getApplicationContext());
        srv.GetRadioConductor(new FutureCallback<OperationResult<List<RadioConductor>>>() {

            @Override
            public void onCompleted(Exception e, OperationResult<List<RadioConductor>> result) {
                if (e != null) {
                    // something went wrong while communicating
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_load_error), Toast.LENGTH_SHORT).show();
                } else if (OperationResult.isOk(result, e)) {
                    // Only the first schedule entry is used: its index selects the track in
                    // trackList and its time, in seconds, becomes the start offset.
                    int trackIndex = result.getResult().get(0).getPositionIndex();
                    seekToInitial = result.getResult().get(0).getPositionTime();

                    // Stop and reset put the player back in the idle state, which setDataSource
                    // requires.
                    mediaPlayer.stop();
                    mediaPlayer.reset();

                    track = trackList.get(trackIndex);

                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setOnPreparedListener(new MyOnPreparedListener());
                    try {
                        mediaPlayer.setDataSource(getCurrentTrackUrl());
                        isPrepared = false;
                        mediaPlayer.prepareAsync();
                    } catch (IllegalArgumentException e1) {
                        e1.printStackTrace();
                        reportPlaybackFailure();
                    } catch (SecurityException e1) {
                        e1.printStackTrace();
                        reportPlaybackFailure();
                    } catch (IllegalStateException e1) {
                        e1.printStackTrace();
                        reportPlaybackFailure();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        reportPlaybackFailure();
                    }
                }
            }
        });

    }


    /**
     * Maps the clock onto a looping radio list. For lengths 100, 200 and 300 (total 600) and 750
     * elapsed seconds, the remainder is 150. The loop drops the first two lengths (600 to 500 to
     * 300) and stops at index 2, because 300 - 300 is not above 150; seekToInitial becomes 300 -
     * 150 = 150.
     */
    int getRadioIndex() {
        int index = 0;
        int totalLength = 0;
        for (Track track : trackList) {
            totalLength += track.getLength();
        }
        Calendar calendar = Calendar.getInstance();
        int elapsedTime = (int) (calendar.getTime().getTime() - conductorFromDate.getTime()) / 1000;
        // When the schedule has not started yet, the first track plays from offset 0. The modulo
        // needs a total length above zero.
        if (elapsedTime > 0) {
            int remainedTime = elapsedTime % totalLength;
            while (totalLength > remainedTime && totalLength - trackList.get(index).getLength() > remainedTime) {
                totalLength -= trackList.get(index).getLength();
                index++;
            }
            seekToInitial = totalLength - remainedTime;
        } else {
            seekToInitial = 0;
        }
        return index;
    }

    /**
     * Position in milliseconds, or 0 until the player is prepared, since the player is not queried
     * before then.
     */
    public int getCurrentPosition() {
        if (isPrepared)
            return mediaPlayer.getCurrentPosition();
        return 0;
    }

    /**
     * Returns the file name itself when no file exists at that path, treating it as a remote URL.
     * Otherwise it starts a thread that writes a decrypted cache copy and sets it as the player's
     * source. In that case isPlayingLocal tells the caller to skip setting the source itself.
     */
    String getCurrentTrackUrl() {
        handler = new Handler(getMainLooper());
        final String[] playUrl = {""};

            downloadedTrackFile = new File(track.getFileName());
            if (!downloadedTrackFile.exists()) {
                playUrl[0] = track.getFileName();
                isPlayingLocal = false;
            } else {
                try {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            File dir = new File(getCacheDir().getAbsolutePath() + "/ion");
                            if (!dir.exists()) {
                                dir.mkdir();
                            }

                            // The cache name is built from the track id, so each track has one
                            // reusable decrypted copy.
                            final File file = new File(dir, "8temp" + track.getId());
                            playUrl[0] = file.getAbsolutePath();
                            final String finalPlayUrl = playUrl[0];
                            try {

                                // Marks the player unprepared and broadcasts, so screens can show
                                // the loading state while the copy is written.
                                isPrepared = false;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        broadcastStatus();
                                    }
                                });

                                // Decryption is skipped when a cache copy of the same size already
                                // exists; size is the only check, so a 4 MB download with a 4 MB
                                // cached file is reused as is.
                                if (!file.exists() || file.length() != downloadedTrackFile.length()) {
                                    FileOutputStream outputStream = new FileOutputStream(file);
                                    try {
                                        FileInputStream inputStream = new FileInputStream(downloadedTrackFile);
                                        try {
                                            // The whole download is read into one buffer sized
                                            // from the file length, so memory use matches the file
                                            // size.
                                            int len = (int) downloadedTrackFile.length();
                                            byte[] encoded = new byte[len];
                                            inputStream.read(encoded);

                                            Server srv = Server.getInstance(getApplicationContext());
                                            // The decryption key is the bytes of the current login
                                            // token.
                                            byte[] key = srv.getLoginToken().getBytes();

                                            RC4 rc4 = new RC4(key);
                                            byte[] decrypted = rc4.decrypt(encoded);

                                            outputStream.write(decrypted);
                                        } finally {
                                            inputStream.close();
                                        }
                                    } finally {
                                        outputStream.close();
                                    }
                                }

                                // Setting the source and preparing are posted back to the main
                                // looper thread, so the player is driven from that thread rather
                                // than from this worker.
                                if (isPlayingLocal) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                mediaPlayer.reset();
                                                mediaPlayer.setDataSource(finalPlayUrl);
                                                isPrepared = false;
                                                mediaPlayer.prepareAsync();
                                                notificationHelper.showOngoingNotification(AudioPlayerService.this);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                reportPlaybackFailure();
                                            }

                                        }
                                    });
                                }

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Set before the thread starts, so the flag is already true when the caller
                    // checks it after this method returns.
                    isPlayingLocal = true;
                    thread.start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return playUrl[0];
        }



    /**
     * Plays by list position; the index must be valid for trackList.
     */
    public void playRemoteFile(int position) {

        positionTrack = position;
        track = trackList.get(positionTrack);
        playCurrentTrack(0);
    }
    /**
     * With a null track the list is started: a random entry when shuffle is on, otherwise the
     * first. The track is then located with indexOf, so it must be in trackList by equals, or
     * nothing plays.
     */
    public void playRemoteFile(@Nullable Track track) {
        if (track == null) {
            if (settings.isShuffle()) {
                track = trackList.get(new Random().nextInt(trackList.size()));
                // Re-applying shuffle reorders the list; positionTrack is then taken from the
                // chosen track's new index.
                settings.setShuffle(true);
            } else
                track = trackList.get(0);
        }

        positionTrack = trackList.indexOf(track);
        if (positionTrack >= 0) {
            this.track = track;
            playCurrentTrack(0);
        }

    }

    /**
     * seekFlag 0 means start once prepared; any other value only loads the track and leaves status
     * STOPPED. Before loading, a stored failed payment is resent, a first play of a streamed
     * non-radio track posts a first-play notice, and a non-radio track without an expiration date
     * or remaining time is refused.
     */
    public void playCurrentTrack(int seekFlag) {


        UserProfile userProfile = new UserProfile(this);

        DBFunUserProfile dbFunUserProfile = new DBFunUserProfile();

        User user = dbFunUserProfile.getUserData();

        SharedPreference shared = new SharedPreference();

        if (track != null) {
            PaymentFailObject paymentFailObjectTmp = userProfile.getPaymentFailObject();
            if (paymentFailObjectTmp != null)
                updateCreditDate(this.getApplicationContext(), paymentFailObjectTmp);
        }
        if (track != null) {
            // The first-play branch still goes on to play; only the no-credit branch below returns
            // early.
            if(ParseUtil.isFirstPlay()  && !track.isRadioTrack() && !track.isDownloaded()) {
                PlayCreaditHelper playCreditHelper = new PlayCreaditHelper();
                playCreditHelper.setFirstPlay(-1);
                BusProvider.getUIBuss().post(playCreditHelper);
            }
            else if (((user != null ? user.getExpirationDate() : null) == null || UserProfile.getRemaindingMilliseconds(this) == 0) && !track.isRadioTrack()) {
                PlayCreaditHelper playCreditHelper = new PlayCreaditHelper();
                playCreditHelper.setCreadit(-1);
                BusProvider.getUIBuss().post(playCreditHelper);

                // Refusing also hides the mini player and clears the current track, so later
                // toggles find no track.
                shared.saveNoMiniplayer(getApplicationContext(), true);
                track = null;
                return;
            }
        }
        if (track == null) {
            return;
        }
        mediaPlayer.reset();


        // Any nonzero flag loads without playing, so MyOnPreparedListener leaves the player paused
        // at the start.
        if (seekFlag == 0) {
            status = AudioStatus.PLAYING;
        } else {
            status = AudioStatus.STOPPED;
        }
        // Listeners get onStart even when the flag leaves status STOPPED.
        getListener().onStart(track);

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            track.setStartDate(StringUtils.getCurrentDateTime());
            broadcastStatus();

            // A new listening tracker for each play, so a replay of the same track is counted on
            // its own.
            listeningListener = new ListeningListener(track);


            String isRadio = track.isRadioTrack()?"true":"false";
            Server srv = Server.getInstance(getApplicationContext());
            // Reports the play start to the server. An invalid session logs the user out and
            // restarts the app at the splash screen; other failures store the start time locally
            // through addToStartTracks for non-radio tracks.
            srv.startPlay(track.getStartDate(),String.valueOf(track.getId()), isRadio, new FutureCallback<OperationResult<Boolean>>() {
                @Override
                public void onCompleted(Exception e, OperationResult<Boolean> result) {
                    if (OperationResult.isNotValid(result, e)) {
                        Functions.kickOut(false,getApplicationContext(),null);
                        Intent intent = new Intent(AudioPlayerService.this,SplashActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if (!OperationResult.isOk(result, e)) {
                        if (!track.isRadioTrack()){
                            OfflineTrack offlineTrack = new OfflineTrack();
                            offlineTrack.setStrPlayDateTimes(track.getStartDate());
                            offlineTrack.setDate(null);
                            offlineTrack.setTrackId(track.getId());
                            new DBFunUserProfile().addToStartTracks(offlineTrack);
                        }
                    }
                }
            });

            // Fresh metadata is requested only for a downloaded track that TrackSync knows about.
            if (track.isDownloaded() && trackSync.isExists(track.getId())) {
                // check is there anything new about this song
                checkTrackNewInfo(srv);
            }
        try {

            // Reset again right before the new source, because setDataSource needs an idle player.
            mediaPlayer.reset();
            mediaPlayer.setOnPreparedListener(new MyOnPreparedListener());
            String url = getCurrentTrackUrl();
            // For local files the decrypt thread sets the source and prepares, so only streamed
            // URLs are set here.
            if (!isPlayingLocal) {
                mediaPlayer.setDataSource(url);
                isPrepared = false;
                mediaPlayer.prepareAsync();

                notificationHelper.showOngoingNotification(AudioPlayerService.this);
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            reportPlaybackFailure();
        } catch (SecurityException e) {
            e.printStackTrace();
            reportPlaybackFailure();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            reportPlaybackFailure();
        } catch (IOException e) {
            e.printStackTrace();
            reportPlaybackFailure();
        }
    }

    /**
     * Resends the stored failed payment to the server. On success the user's expiration date is
     * replaced with the returned credit date. The call is asynchronous, so the credit check in
     * playCurrentTrack that follows still sees the old date.
     */
    public void updateCreditDate(final Context context, PaymentFailObject paymentFailObjectTmp) {
        Server srv = Server.getInstance(getApplicationContext());
        srv.getBazarPaymentCredit(srv.getLoginToken(), String.valueOf(paymentFailObjectTmp.getGateWay()), paymentFailObjectTmp.getPlanId(), paymentFailObjectTmp.getOrderId(), paymentFailObjectTmp.getSuccess(), new FutureCallback<OperationResult<BazarPaymentResult>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<BazarPaymentResult> result) {
                new UserProfile(context);
                DBFunUserProfile db = new DBFunUserProfile();
                User user = db.getUserData();

                if(result!=null && result.getResult()!=null && e==null && result.getStatus().isSuccess()){
                    user.setExpirationDate(result.getResult().getCredit().getCreditDate());
                    db.setUserData(user);
                }
            }
        });

    }

    /**
     * Fetches album details and passes the matching entry to TrackSync with broadcastHandler,
     * which calls broadcastStatus for any message it receives.
     */
    private void checkTrackNewInfo(Server server) {
        server.GetTrackDetails(track.getAlbumId(), track.getId(), new FutureCallback<OperationResult<AlbumDetails>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<AlbumDetails> result) {
                if (OperationResult.isOk(result, e)) {
                    for (Track t : result.getResult().getTracks()) {
                        if (t.getId() == track.getId()) {
                            trackSync.updateTrackInfo(track, t, broadcastHandler);
                        }
                    }
                }
            }
        });

    }

    /**
     * Position is in milliseconds; a broadcast follows so screens refresh at once.
     */
    public void seekTo(int position) {
        mediaPlayer.seekTo(position);

        broadcastStatus();
    }


    /**
     * Gives each track a random key from 1 to the list size the first time the comparator meets
     * it, then sorts by key. Keys stay on the Track objects, so a later shuffle reuses them. The
     * current track is then moved to the front and positionTrack set to 0.
     */
    private void shufflePlayList() {
        final Random r = new Random();
        Collections.sort(trackList, new Comparator<Track>() {
            @Override
            public int compare(Track lhs, Track rhs) {

                if (lhs.getRendomorder() == 0) {
                    lhs.setRendomorder(r.nextInt(trackList.size()) + 1);
                }
                if (rhs.getRendomorder() == 0) {
                    rhs.setRendomorder(r.nextInt(trackList.size()) + 1);
                }

                // The subtraction cannot overflow, because keys lie between 1 and the list size.
                return lhs.getRendomorder() - rhs.getRendomorder();
            }
        });
        // If the current track is missing or already first, nothing is swapped, but positionTrack
        // is still set to 0.
        if (trackList.indexOf(track) > 0) {
            Collections.swap(trackList, trackList.indexOf(track), 0);
        }
        positionTrack = 0;
    }


    /**
     * Restores the list's natural order by trackOrder and moves positionTrack to the current
     * track; if the current track is not in the list, positionTrack keeps its old value.
     */
    private void orderPlaylist() {

        Collections.sort(trackList, new Comparator<Track>() {
            @Override
            public int compare(Track lhs, Track rhs) {
                return lhs.getTrackOrder() - rhs.getTrackOrder();
            }
        });
        if (trackList.indexOf(track) >= 0) {
            positionTrack = trackList.indexOf(track);

        }

    }

    /**
     * Completes every prepareAsync: non-radio tracks always start at 0, radio at the scheduled
     * seekToInitial. The player starts only if status is still PLAYING, so a pause or a seekFlag 1
     * load leaves it prepared but silent.
     */
    private class MyOnPreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            if (track == null)
                return;
            if (!track.isRadioTrack())
                seekToInitial = 0;
            track.setIsPlaying(true);
            isPrepared = true;

            listener.onPrepare();
            // seekToInitial is in seconds and MediaPlayer.seekTo takes milliseconds; for example,
            // 150 becomes 150000.
            mediaPlayer.seekTo(seekToInitial * 1000);
            if (status == AudioStatus.PLAYING) {
                startPlayer();
            }
            broadcastStatus();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder for each bind; it also registers with the bus if onStartCommand has not
        // already done so.
        m_binder = new LocalBinder();
        if(!registered) {
            BusProvider.getAnyBuss().register(this);
            registered = true;
        }
        return m_binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        m_binder = null;
        // Returning true asks the system to call onRebind when clients bind again.
        return true;
    }


    // Interface for accessing the service via local binder

    public class LocalBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Permanent and transient focus loss both pause; regaining focus does not resume, and
        // ducking requests are ignored.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                pauseTrack();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                pauseTrack();
                break;
            case AudioManager.AUDIOFOCUS_GAIN:

                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                break;
        }
    }

    /**
     * Focus is requested with this service as listener, so later focus losses reach
     * onAudioFocusChange; lock-screen controls are refreshed after the player starts.
     */
    public void startPlayer() {
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        mediaPlayer.start();
        setLockScreen();
    }

    /**
     * The remote control client is created and registered once; later calls only update the
     * playing state, the transport buttons and the metadata.
     */
    public void setLockScreen() {
        if (track == null) return;

        MediaButtonHelper.registerMediaButtonEventReceiverCompat(mAudioManager, mMediaButtonReceiverComponent);
        if (null == mMediaButtonReceiverComponent)
            mMediaButtonReceiverComponent = new ComponentName(this, ExternalBroadcastReceiver.class);

        // Initialize the remote control client object, which will be used to send
        // playback state and metadata updates to the lock screen.
        if (null == mRemoteControlClientCompat) {

            Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);

            mediaButtonIntent.setComponent(mMediaButtonReceiverComponent);
            PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);
            mRemoteControlClientCompat = new RemoteControlClientCompat(mediaPendingIntent);
            // Use the RemoteControlHelper to do the remote control client registration.
            RemoteControlHelper.registerRemoteControlClient(mAudioManager, mRemoteControlClientCompat);
            mAudioManager.registerMediaButtonEventReceiver(mMediaButtonReceiverComponent);
        }
        mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        // Radio tracks get only play, stop and pause buttons, without previous and next, since
        // their position follows the schedule.
        if (track.isRadioTrack())
            mRemoteControlClientCompat.setTransportControlFlags(
                    RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                            RemoteControlClient.FLAG_KEY_MEDIA_STOP |
                            RemoteControlClient.FLAG_KEY_MEDIA_PAUSE);
        else
            mRemoteControlClientCompat.setTransportControlFlags(
                    RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
                            RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
                            RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                            RemoteControlClient.FLAG_KEY_MEDIA_STOP |
                            RemoteControlClient.FLAG_KEY_MEDIA_PAUSE);

        // Artwork loads asynchronously through Ion, and the metadata is applied in the callback,
        // falling back to the placeholder bitmap when loading fails. Both the artist and album
        // keys carry the artist name.
        String url = ScreenUtils.makeImgUrlForSize(this, track.getPhotoUrl(),0, 0);
        Ion.with(getApplicationContext())
                .load(url)
                .withBitmap()
                .placeholder(R.drawable.squareplaceholder)
                .asBitmap()
                .setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap bitmap) {
                        if (bitmap != null) {
                            // Kept in a field so the last loaded artwork stays referenced after
                            // the callback.
                            returned_bitmap = bitmap;
                            mRemoteControlClientCompat
                                    .editMetadata(true)
                                    .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, track.getArtistName())
                                    .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, track.getArtistName())
                                    .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, track.getTitle())
                                    .putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, (long) track.getLength())
                                    .putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, returned_bitmap)
                                    .apply();
                        } else {
                            mRemoteControlClientCompat
                                    .editMetadata(true)
                                    .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, track.getArtistName())
                                    .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, track.getArtistName())
                                    .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, track.getTitle())
                                    .putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, (long) track.getLength())
                                    .putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, mDummyAlbumArt)
                                    .apply();
                        }
                    }
                });
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Swiping the app away from recents stops the service and removes its notification.
        super.onTaskRemoved(rootIntent);
        stopSelf();
        notificationHelper.clearOngoingNotification(this);
    }

    // Forwards media button key events to the service as player actions.
    public static class ExternalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = null;
            if (intent != null) {
                intentAction = intent.getAction();
            }

            if (intentAction != null) {

                if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {

                    KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);

                    // Now for some important media key events, we get press and release events. To avoid
                    // calling action twice, we process only key pressed action if we receive a release we
                    // ignore it.
                    if ((null != keyEvent) && (KeyEvent.ACTION_DOWN != keyEvent.getAction())) {
                        return;
                    }

                    // An intent without a key event, or with an unmapped key code, still starts
                    // the service with no action, which onStartCommand ignores apart from bus
                    // registration.
                    Intent manageMusicIntent = new Intent(context, AudioPlayerService.class);
                    if (null != keyEvent) {
                        final int keyCode = keyEvent.getKeyCode();
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_MEDIA_NEXT:
                                manageMusicIntent.setAction(Constants.ACTION_NEXT);
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                                manageMusicIntent.setAction(Constants.ACTION_PREVIOUS);
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PLAY:
                            case KeyEvent.KEYCODE_HEADSETHOOK:
                            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                manageMusicIntent.setAction(Constants.ACTION_TOGGLE_PAUSE);
                                break;
                        }
                    }

                    context.startService(manageMusicIntent);

                }
            }
        }
    }
    /**
     * Last artwork successfully loaded for the lock screen.
     */
    Bitmap returned_bitmap;


}
