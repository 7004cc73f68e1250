/*
 * Runs as a bound service that tracks in-progress track downloads and answers queries about stored
 * ones, delegating the file work to the TrackSync singleton. Two maps keyed by track id hold the
 * state: tracks holds the tracks being downloaded, and futures holds their pending download
 * futures. Callers start downloads with sync and may cancel or delete them. The service listens on
 * the event bus for finished downloads and kill requests and stops itself once nothing is left. It
 * registers on the bus in onCreate and unregisters in onDestroy.
 */
package com.mirelor.hamahang.Network.Download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.mirelor.hamahang.Network.Download.entities.FinishedTrack;
import com.mirelor.hamahang.Network.Download.entities.ProgressTrack;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.audioplayer.ServiceKiller;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.Track;
import com.mirelor.hamahang.utils.BusProvider;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.StringUtils;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SyncService extends Service {

    private static final String TAG = "SyncService";
    IBinder iBinder = new SyncServiceBinder();
    TrackSync trackSync;

    private boolean started = false;

    HashMap<Long, Track> tracks = new HashMap<>();
    HashMap<Long, Future> futures = new HashMap<>();

    public long folderSize() {
        long length = 0 ;
        // Sizes are summed only for plain files directly inside the download folder, and only when
        // the folder's own length is positive; otherwise the result is 0.
        if(trackSync.dir.length() > 0)  {
            File[] files = trackSync.dir.listFiles();
            for(File file : files) {
                if(file.isFile())
                    length += file.length() ;
            }
        }
        return length ;
    }


    public SyncService(){
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        trackSync = TrackSync.getInstance(this);
        BusProvider.getAnyBuss().register(this);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        started = true;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getAnyBuss().unregister(this);
    }

    /**
     * Returns true either when the track is already stored, in which case it is also marked
     * downloaded, or when it is already queued, in which case a toast tells the user.
     */
    public boolean exists(Track track) {

        if(trackSync.isExists(track.getId())){
            track.setIsDownloaded(true);
            return true;
        }
        if(futures.containsKey(track.getId())){
            Toast.makeText(SyncService.this, track.getTitle() + " "+getString(R.string.already_in_download_queue), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;

    }

    public void sync(Track track){

        // The track is recorded only the first time, but a new download future replaces any
        // earlier one on every call.
        if(!tracks.containsKey(track.getId())){
            track.setDownloading(true);
            tracks.put(track.getId(), track);
        }
        futures.put(track.getId(), trackSync.syncTrackFile(track));


    }

    public List<Track> getSyncedTrackList(){
        List<Track> tracks = trackSync.loadTrackList();
        // Ids, versions and a single current timestamp are collected into parallel comma-separated
        // lists; ids 5 and 9 give "5,9," and the final substring drops the trailing comma to send
        // "5,9".
        StringBuffer ids = new StringBuffer();
        StringBuffer dates = new StringBuffer();
        StringBuffer versions = new StringBuffer();
        String date = StringUtils.getCurrentDateTime();
        for(Track track : tracks){
            ids.append(track.getId() + ",");
            versions.append(track.getVersion() + ",");
            dates.append(date + ",");
        }

        Server server = Server.getInstance(this);
        // The server report is sent only when at least one track is stored, and it runs
        // asynchronously; the local list is returned without waiting for it.
        if(ids.length() > 0)
            server.postDownloadedtracks(dates.substring(0, dates.length() - 1), ids.substring(0, ids.length() - 1) , versions.substring(0, versions.length() - 1), new FutureCallback<OperationResult<List<Track>>>() {
                @Override
                public void onCompleted(Exception e, OperationResult<List<Track>> dbOperationResult) {
                    if (e == null && OperationResult.isOk(dbOperationResult, e) &&
                            dbOperationResult.getResult().size() > 0) {
                        // Each track the server returns is passed on to
                        // Functions.checkTrackNewInfo along with the server.
                        for (Track serverTrack : dbOperationResult.getResult()) {
                            Functions.checkTrackNewInfo(server,
                                    serverTrack);
                        }
                    }
                }

            });
        return tracks;
    }

    public List<Track> getSyncingTrackList(){
        List<Track> tracks = new ArrayList<>();
        tracks.addAll(this.tracks.values());
        return tracks;
    }

    public Track getSyncedTrack(long id){
        if(trackSync.isExists(id))
            return trackSync.getTrack(id);
        return null;
    }

    public boolean cancelAll(){
        boolean b = false ;
        // Only the result of the last cancel is returned, and false when nothing was queued; both
        // maps are then emptied.
        for(Future future : futures.values()){
            b = future.cancel();
        }
        futures.clear();
        tracks.clear();
        return b;
    }

    public boolean deleteAll(){

        cancelAll();
        tracks.clear();
        // Pending downloads are cancelled first so no further files are written while the stored
        // tracks are removed.
        return  trackSync.removeAll();

    }

    public boolean cancelItem(int trackId){

        boolean b = false;
        // keys are Long, so the id must be widened before the lookup
        if(futures.get((long) trackId) != null){
            // Only the future is cancelled and removed here; the track's entry in tracks is left
            // for onFinish or a later clear.
            b = futures.get((long) trackId).cancel();
            futures.remove((long) trackId);
        }

        return b;
    }


    public boolean deleteItem(long trackId){

        // The in-memory entries are cleared only when a download is pending, but the stored track
        // is removed in every case.
        if(futures.get(trackId) != null){
            futures.get(trackId).cancel();
            futures.remove(trackId);
            tracks.remove(trackId);
        }
        return  trackSync.removeTrack(trackId);

    }


    @Subscribe
    public void onProgress(final ProgressTrack track){
    }

    @Subscribe
    public void onFinish(FinishedTrack track){
        // Completion clears both maps for that id, and the service stops once no tracks remain in
        // progress.
        tracks.remove(track.getTrack().getId());
        futures.remove(track.getTrack().getId());

        if(tracks.size() == 0)
            stopSelf();
    }

    @Subscribe
    public void killYourself(ServiceKiller event) {
        // A forced kill stops the service immediately, while a normal request stops it only when
        // no download futures are pending.
        if (event.isForce()) {
            stopSelf();
        } else
            tryToStop();
    }

    public void tryToStop(){
        if(futures.size() == 0){
            this.stopSelf();
        }
    }

    /**
     * Hands bound clients the service instance itself so they can call its methods directly.
     */
    public class SyncServiceBinder extends Binder {

        public SyncService getService(){
            return SyncService.this;
        }

    }

}
