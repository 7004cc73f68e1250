/*
 * Callbacks for playback events; every one except onPrepare receives the Track concerned, and
 * onInfo and onFailure add a code or message.
 */
package com.mirelor.hamahang.audioplayer;

import com.mirelor.hamahang.entities.Track;

public interface IAudioStatusListener {

    public void onStart(Track track);
    public void onPause(Track track);
    public void onInfo(Track track, int code);
    public void onPrepare();
    public void onFailure(Track track, String msg);
    public void onStop(Track track);
    public void onTrackFinished(Track track);

}
