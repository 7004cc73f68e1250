package com.mirelor.hamahang;

import com.koushikdutta.async.future.FutureCallback;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.entities.AlbumDetails;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.Track;

import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

/** Test helpers for the playlist and download jobs: a request through the app's Server, a catalogue track. */
public final class SyncHost {

    private SyncHost() {
    }

    /** Runs one Server request and waits for its answer. */
    public static <T> T call(Consumer<FutureCallback<T>> request) throws Exception {
        final Object[] answer = new Object[1];
        request.accept((e, result) -> answer[0] = e != null ? e : result);
        Host.idleUntil(() -> answer[0] != null, 10000);
        if (answer[0] instanceof Exception) throw (Exception) answer[0];
        @SuppressWarnings("unchecked") T t = (T) answer[0];
        return t;
    }

    /** A catalogue track as the server sends it. */
    public static Track track(long albumId, long trackId) throws Exception {
        OperationResult<AlbumDetails> details = call(cb -> Server.getInstance(RuntimeEnvironment.getApplication()).GetTrackDetails(albumId, trackId, cb));
        for (Track t : details.getResult().getTracks()) if (t.getId() == trackId) return t;
        throw new AssertionError("no track " + trackId);
    }
}
