/*
 * Hands out one lazily built, process-wide IAudioStatusListener that turns playback events into
 * AudioStatusPack messages on the shared event bus. Preparing posts status 0 with no track and
 * starting posts status 1 with the track; pausing only clears the track's playing flag, and the
 * remaining callbacks do nothing.
 */
package com.mirelor.hamahang.audioplayer;

import com.mirelor.hamahang.entities.Track;
import com.mirelor.hamahang.utils.BusProvider;

public class AudioStatusHelper {

    private static IAudioStatusListener audioStatusListener;

    /**
     * Builds the listener on the first call and returns that same instance on every later call, so
     * all callers share one listener.
     */
    public static IAudioStatusListener getAudioStatusListener() {

        if (audioStatusListener == null) {
            audioStatusListener = new IAudioStatusListener() {

            @Override
            public void onFailure(Track track, String msg) {
            }

            @Override
            public void onInfo(Track track, int code) {

            }

            @Override
            public void onPause(Track track) {
                track.setIsPlaying(false);
            }

            @Override
            public void onPrepare() {
                AudioStatusPack audioStatusPack = new AudioStatusPack();
                // 0 = preparing
                audioStatusPack.setStatus(0);
                BusProvider.getAnyBuss().post(audioStatusPack);
            }

            @Override
            public void onStart(Track track) {
                AudioStatusPack audioStatusPack = new AudioStatusPack();
                audioStatusPack.setTrack(track);
                // 1 = playing
                audioStatusPack.setStatus(1);
                BusProvider.getAnyBuss().post(audioStatusPack);

            }

            @Override
            public void onStop(Track track) {

            }

            @Override

            public void onTrackFinished(Track track) {
            }
        };

        }
        return audioStatusListener;
    }
}
