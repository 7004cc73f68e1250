/*
 * Counts how many distinct playback seconds of one track have been reported and, once that count
 * passes half the track length, reports a single play to the server. If the report fails for a
 * non-radio track, the play is queued in the local user profile. Afterwards, a synced copy of the
 * track, when one exists, gets its play count raised.
 */
package com.mirelor.hamahang.audioplayer;

import android.content.Context;

import com.mirelor.hamahang.Network.Download.TrackSync;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.entities.OfflineTrack;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.Track;
import com.mirelor.hamahang.utils.StringUtils;
import com.koushikdutta.async.future.FutureCallback;

public class ListeningListener {

    Track track;
    /**
     * Number of times setLastSecond saw a second different from the previous one; it only grows.
     */
    int listenedLength;
    int lastSecond;
    /**
     * Set before the server call, so each instance reports at most one play even if the request
     * fails.
     */
    private boolean sentPlayCount = false;

    private int loop = 0;

    public ListeningListener(Track track) {
        this.track = track;
    }

    public Track getTrack() {
        return track;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    public int getListenedLength() {
        return listenedLength;
    }

    private void setListenedLength(int listenedLength) {
        this.listenedLength = listenedLength;
    }

    public int getLastSecond() {
        return lastSecond;
    }

    public boolean setLastSecond(int lastSecond, final Context context) {

        // A repeated position does not count and any change counts as one second, so a seek also
        // adds just one.
        if (this.lastSecond != lastSecond) {
            listenedLength = listenedLength + 1;

        }
        this.lastSecond = lastSecond;
        // Report a play once more than half of the track has been listened to
        if (listenedLength > track.getLength() / 2 && sentPlayCount == false) {
            // The threshold uses integer division: for a 181-second track the limit is 90, so the
            // post happens on the call where the count reaches 91.
            final String listeningDateTime = StringUtils.getCurrentDateTime();
            final String strPlayDateTimes = track.getStartDate();
            final String strTrackId = String.valueOf(track.getId());

            String radioFlag = "false";
            if (track.isRadioTrack())
                radioFlag = "true";

            sentPlayCount = true;
            Server server = Server.getInstance(context);
            server.postPlayCount(strPlayDateTimes, listeningDateTime, strTrackId, radioFlag,
                    new FutureCallback<OperationResult<Boolean>>() {
                        @Override
                        public void onCompleted(Exception e, OperationResult<Boolean> result) {
                            // Only failures with an exception are queued offline and radio tracks
                            // are not queued; the sync update below runs whether or not the post
                            // succeeded.
                            if (e != null) {
                                if (!track.isRadioTrack()) {
                                    OfflineTrack offlineTrack = new OfflineTrack();
                                    offlineTrack.setTrackId(track.getId());
                                    offlineTrack.setDate(listeningDateTime);
                                    offlineTrack.setStrPlayDateTimes(track.getStartDate());


                                    DBFunUserProfile user = new DBFunUserProfile();
                                    user.addToPlayCountList(offlineTrack);
                                }
                            }
                            TrackSync trackSync = TrackSync.getInstance(context);
                            if (trackSync.isExists(track.getId())) {
                                int plays = track.getPlays() + 1;
                                track.setPlays(plays);
                                trackSync.updatePlayCountSyncTrack(track);
                            }
                        }
                    });
            // True only on the one call that triggers the post; every other call returns false.
            return true;
        } else {
            return false;
        }
    }
}
