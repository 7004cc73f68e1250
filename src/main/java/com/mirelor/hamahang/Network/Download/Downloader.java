/*
 * Runs an HTTP download inside an RxJava Observable that emits whole-number percentages, then
 * completes or fails. The download starts only when someone subscribes, and each subscription
 * makes its own request. Percentages are measured against the full file size, counting any bytes
 * already on disk. The connection is disconnected whether the download succeeds or fails.
 */
package com.mirelor.hamahang.Network.Download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

/**
 * Fetches a URL into a file, emitting the percentage done (0-100) and completing when the file is whole.
 */
public class Downloader {

    /**
     * The context is not stored, so an instance holds no state.
     */
    public Downloader(Context context) {
    }

    /**
     * With resume, an existing partial file is continued from its length when the server answers a
     * range request (206); otherwise the file is written from the start.
     */
    public Observable<Integer> rxDownload(final String url, final File target, final boolean resume) {
        return Observable.create(new Action1<Emitter<Integer>>() {
            @Override
            public void call(Emitter<Integer> emitter) {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // A starting offset exists only when resuming into a non-empty file; an empty
                    // file gives 0, so no Range header is sent.
                    long done = resume && target.exists() ? target.length() : 0;
                    if (done > 0)
                        connection.setRequestProperty("Range", "bytes=" + done + "-");
                    int code = connection.getResponseCode();
                    // Any non-2xx code (404 / 100 = 4) becomes an IOException and reaches the
                    // subscriber through onError.
                    if (code / 100 != 2)
                        throw new IOException("HTTP " + code + " for " + url);
                    // A 200 reply to a range request carries the whole body, so the offset is
                    // dropped and the file is opened without append.
                    if (code != HttpURLConnection.HTTP_PARTIAL)
                        done = 0;
                    long total = connection.getContentLengthLong();
                    // An unknown length stays -1 and every percentage is 0; otherwise the
                    // remaining length becomes the full size, e.g. 600 left after 400 on disk
                    // gives 1000.
                    total = total < 0 ? -1 : total + done;
                    File parent = target.getParentFile();
                    if (parent != null) parent.mkdirs();
                    byte[] buffer = new byte[16 * 1024];
                    // Starting at -1 makes sure the first percentage, even 0, is emitted.
                    int last = -1;
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(target, done > 0)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Continuing the example, 100 more bytes make done 500 and percent 50.
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // Only changed values are emitted, and LATEST backpressure keeps just
                            // the newest if the subscriber lags.
                            if (percent != last) emitter.onNext(last = percent);
                        }
                    }
                    // With an unknown length last stays 0, so 100 is sent here.
                    if (last != 100) emitter.onNext(100);
                    emitter.onCompleted();
                } catch (IOException e) {
                    emitter.onError(e);
                } finally {
                    if (connection != null) connection.disconnect();
                }
            }
        }, Emitter.BackpressureMode.LATEST);
    }
}
