/*
 * Keeps a local library of downloaded tracks in one directory. Each track is stored as an
 * encrypted `<id>.mp3`, a shared `<albumId>.jpeg` cover and an `<id>.json` metadata record.
 * `syncTrackFile` downloads the audio with Ion, writes a plain copy into the Ion cache and an
 * encrypted copy into the directory, then hands over to `syncDependency`. That method fetches the
 * cover and writes the JSON last, and posts progress and finish events on the bus. `loadTrackList`
 * rebuilds the library from the JSON files, and `recacheAllSongs` restores decrypted cache copies
 * from the encrypted files. The encryption key for both directions comes from the server login
 * token.
 */
package com.mirelor.hamahang.Network.Download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.mirelor.hamahang.Network.Download.entities.FinishedTrack;
import com.mirelor.hamahang.Network.Download.entities.ProgressTrack;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.entities.Track;
import com.mirelor.hamahang.utils.Badger;
import com.mirelor.hamahang.utils.BusProvider;
import com.mirelor.hamahang.utils.FileUtility;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrackSync {

    private static final String TAG = "TrackSync";

    /**
     * Always an application context, since both `getInstance` overloads store
     * `getApplicationContext()` rather than the caller's context.
     */
    Context context;

    /**
     * Shared instance created lazily by `getInstance`; later calls reuse it and refresh its
     * context.
     */
    static TrackSync trackSync;

    /**
     * Library directory holding every `.mp3`, `.jpeg` and `.json` file. It can be null when
     * external storage is unavailable, and then any method that lists or builds files under it
     * fails.
     */
    File dir;

    private TrackSync(Context context) {
        this.context = context;
        dir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        if (dir != null) {
            dir.mkdirs();
        }
    }

    private TrackSync(Context context, File dir) {
        this.context = context;
        this.dir = dir;
        if (dir != null) {
            dir.mkdirs();
        }
    }

    /**
     * Each call with a directory replaces the shared instance's `dir`, so every existing holder of
     * the singleton switches to the new location.
     */
    public static TrackSync getInstance(Context context, File dir) {
        if (trackSync == null)
            trackSync = new TrackSync(context.getApplicationContext(), dir);
        else {
            trackSync.context = context.getApplicationContext();
            trackSync.dir = dir;

        }
        return trackSync;
    }

    /**
     * Unlike the overload above, this keeps whatever `dir` the instance already has, which may be
     * a custom one set earlier.
     */
    public static TrackSync getInstance(Context context) {
        if (trackSync == null)
            trackSync = new TrackSync(context.getApplicationContext());
        else
            trackSync.context = context.getApplicationContext();
        return trackSync;
    }

    /**
     * Builds the list from every `.json` file; a file that cannot be read or parsed is skipped. A
     * null photo URL or file name throws a RuntimeException, which drops only that track. Any
     * other failure, such as a null `dir`, yields an empty list.
     */
    public List<Track> loadTrackList() {
        try {
            List<Track> tracks = new ArrayList<>();

            GenericExtFilter filter = new GenericExtFilter(".json");

            // list out all the file names with .json extension
            String[] list = dir.list(filter);

            if (list != null && list.length > 0) {
                for (String file : list) {
                    try {
                        Track track = getTrack(file);
                        if (track != null) {
                            track.setIsRadioTrack(false);
                            // Points the cover at the local `<albumId>.jpeg` when the stored URL
                            // mentions the track id or ends in "jpg". Example: track 42 with photo
                            // ".../42/cover.jpg" becomes "<dir>/<albumId>.jpeg".
                            if (track.getPhotoUrl().contains(track.getId() + "") || track.getPhotoUrl().endsWith("jpg"))
                                track.setPhotoUrl(new File(dir, track.getAlbumId() + ".jpeg").getAbsolutePath());

                            // A file name that still holds a web address means the record was
                            // saved before local paths were set. `updatetrack` rewrites that JSON
                            // to the local mp3 and cover paths.
                            if (track.getFileName().contains("http")) {
                                updatetrack(track);
                            }

                            tracks.add(track);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Orders by Track's natural ordering, so Track must be Comparable.
            Collections.sort(tracks);

            return tracks;
        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }

    /**
     * Reads the named file relative to `dir` as one string without line breaks and parses it with
     * Gson. It returns null when the file holds no JSON value.
     */
    private Track getTrack(String filePath) throws IOException {
        BufferedReader bf = new BufferedReader(new InputStreamReader(
                new FileInputStream(new File(dir, filePath))));
        StringBuffer sb = new StringBuffer();
        String line;
        try {
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            bf.close();
        }

        Gson gson = new Gson();
        Track track = gson.fromJson(sb.toString(), Track.class);
        if (track == null)
            return null;

        track.setIsRadioTrack(false);
        return track;
    }


    /**
     * Counts the stored `.json` records, which is the number of completed downloads; it returns 0
     * when the directory cannot be listed.
     */
    public int offlineSum() {
        List<Track> tracks = new ArrayList<>();
        GenericExtFilter filter = new GenericExtFilter(".json");
        // list out all the file names with .json extension
        String[] list = dir.list(filter);
        if (list != null){
            return list.length;
        }else
            return 0;
    }

    /**
     * Both files must exist. If either one is missing, the other is deleted too, so a
     * half-finished download never counts as present.
     */
    public boolean isExists(long trackId) {
        File json = new File(dir, trackId + ".json");
        File mp3 = new File(dir, trackId + ".mp3");
        if (json.exists() && mp3.exists())
            return true;
        else {
            json.delete();
            mp3.delete();
            return false;
        }
    }

    /**
     * Loads `<trackId>.json`. On a read error the blank Track created here is returned instead of
     * null; only JSON that parses to nothing gives null.
     */
    @Nullable
    public Track getTrack(long trackId) {
        Track track = new Track();
        try {
            track = getTrack(trackId + ".json");
            if (track == null)
                return null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        track.setIsRadioTrack(false);
        return track;
    }

    // Decrypts the stored tracks back into the ion cache directory where they are missing or outdated.
    public void recacheAllSongs() {
        // Cleans stale temp and `.jpg` files first, before the cache copies are checked.
        removeOldCache();
        File ionCacheDir = new File(context.getCacheDir().getAbsolutePath() + "/ion");
        if (!ionCacheDir.exists())
            ionCacheDir.mkdir();

        List<Track> tracks = loadTrackList();

        for (Track track : tracks) {
            File fileToCompareLength = new File(track.getFileName());
            // Decrypted copies live in the Ion cache as "8temp" plus the track id, the same name
            // `syncTrackFile` uses for its plain copy.
            File tempFile = new File(ionCacheDir, "8temp" + track.getId());
            FileOutputStream fos = null;

            try {
                // A cache copy with the same length as the stored file counts as up to date and is
                // skipped.
                if (tempFile.exists() && tempFile.length() == fileToCompareLength.length()) {
                    continue;
                }

                Log.d(TAG, "recacheAllSongs: updating song: " + track.getId());
                // Without a login token there is no key, so the track is skipped before any output
                // file is opened and no empty cache file is left.
                if (Server.getInstance(context).getLoginToken() == null)
                    continue;
                fos = new FileOutputStream(tempFile);
                FileInputStream fis = new FileInputStream(fileToCompareLength);
                // The whole file is read into one array with a single `read` call, which ties the
                // size to the int range.
                byte[] bytes = new byte[(int) fileToCompareLength.length()];
                try {
                    fis.read(bytes);
                } finally {
                    fis.close();
                }

                Server server = Server.getInstance(context);
                RC4 rc4;
                if (server.getLoginToken() != null) {
                    rc4 = new RC4(server.getLoginToken().getBytes());
                } else
                    rc4 = new RC4(null);

                if (server.getLoginToken() != null)
                    fos.write(rc4.decrypt(bytes));
                fos.close();
            } catch (IOException e) {
                // The inner catch also absorbs the failure when `fos` was never opened.
                e.printStackTrace();
                try {
                    fos.close();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }

        // Second pass: re-fetches any album cover that is missing from the library directory.
        for (Track track : tracks) {
            File jpg = new File(dir, track.getAlbumId() + ".jpeg");
            if (!jpg.exists()) {
                updateImage(jpg, track);
            }
        }
    }

    /**
     * Streams the download into memory and posts a ProgressTrack event for each progress tick. On
     * success it saves on a background task, and on failure it posts a failed FinishedTrack. The
     * returned Future is Ion's future for the download.
     */
    public Future syncTrackFile(final Track track) {
        dir.mkdirs();
        final File mp3 = new File(dir, track.getId() + ".mp3");

        return Ion.with(context.getApplicationContext()).load(track.getFileName()).progress(new ProgressCallback() {
            @Override
            public void onProgress(long downloaded, long total) {
                BusProvider.getAnyBuss().post(new ProgressTrack(downloaded, total, track));
            }
        }).asByteArray().setCallback(new FutureCallback<byte[]>() {
            @Override
            public void onCompleted(Exception e, final byte[] sourceString) {
                if (e == null) {
                    new AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected Boolean doInBackground(Void... params) {
                            try {

                                // Old cache cleanup runs on its own thread, concurrently with the
                                // writes below.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        removeOldCache();
                                    }
                                }).start();

                                File ionCacheDir = new File(context.getCacheDir().getAbsolutePath() + "/ion");
                                if (!ionCacheDir.exists())
                                    ionCacheDir.mkdir();

                                // plain copy goes to the cache, encrypted copy to the music directory
                                File temp = new File(ionCacheDir, "8temp" + track.getId());
                                FileOutputStream fos = new FileOutputStream(temp);
                                fos.write(sourceString);
                                fos.close();

                                Server server = Server.getInstance(context);
                                if (server.getLoginToken() == null)
                                    return false;
                                // The key is the login token's bytes. The same token must later
                                // decrypt the file in `recacheAllSongs`.
                                RC4 rc4 = new RC4(server.getLoginToken().getBytes());
                                byte[] sync = rc4.encrypt(sourceString);

                                FileOutputStream fileOutputStream = new FileOutputStream(mp3);
                                fileOutputStream.write(sync);
                                fileOutputStream.close();
                                return true;
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return false;
                        }

                        @Override
                        protected void onPostExecute(Boolean result) {
                            super.onPostExecute(result);
                            // Runs on the main thread. Only a fully written mp3 continues on to
                            // the cover and metadata step.
                            if (result) {
                                syncDependency(track);
                            } else {
                                track.setIsDownloaded(false);
                                BusProvider.getAnyBuss().post(new FinishedTrack(track, false));
                                Log.e("error", " error in saving");
                            }

                        }
                    }.execute();

                } else {
                    Log.e("error", "" + e.getMessage());
                    track.setIsDownloaded(false);
                    BusProvider.getAnyBuss().post(new FinishedTrack(track, false));
                }
            }
        });

    }

    /**
     * Downloads the cover into `<albumId>.jpeg`, so tracks from the same album share one file, and
     * then writes the JSON record. Because the JSON is written last, `loadTrackList` and
     * `offlineSum` see the track only after both its audio and its cover are on disk.
     */
    public void syncDependency(final Track track) {
        dir.mkdirs();
        final File mp3 = new File(dir, track.getId() + ".mp3");
        final File jpg = new File(dir, track.getAlbumId() + ".jpeg");
        final File jsonSync = new File(dir, track.getId() + ".json");
        Ion.with(context.getApplicationContext()).load(track.getPhotoUrl()).write(jpg).setCallback(new FutureCallback<File>() {
            @Override
            public void onCompleted(Exception e, File file) {
                if (e == null) {
                    Gson gson = new Gson();
                    track.setIsDownloaded(true);
                    track.setIsCurrentTrack(false);
                    // Newer downloads get more negative orders. For example, with 3 records
                    // already stored, the new track gets order -3, counted before its own JSON
                    // exists.
                    track.setTrackOrder(offlineSum() *(-1));
                    // The original web addresses are kept in the online fields before the file
                    // name and photo URL are switched to local paths.
                    track.setOnlineAddress(track.getFileName());
                    track.setOnlineImageAddress(track.getPhotoUrl());
                    track.setFileName(mp3.getAbsolutePath());
                    track.setPhotoUrl(jpg.getAbsolutePath());
                    track.setIsPlaying(false);
                    track.setDownloading(false);
                    track.setLocalImageSize(file.length());
                    String json = gson.toJson(track);
                    try {
                        OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(jsonSync));
                        writer.write(json);
                        writer.close();
                        Badger.addMusicBadger(context);
                        track.setIsDownloaded(true);
                        BusProvider.getAnyBuss().post(new FinishedTrack(track));
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                        track.setIsDownloaded(false);
                        BusProvider.getAnyBuss().post(new FinishedTrack(track, false));
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        track.setIsDownloaded(false);
                        BusProvider.getAnyBuss().post(new FinishedTrack(track, false));
                    }
                } else {
                    track.setIsDownloaded(false);
                    BusProvider.getAnyBuss().post(new FinishedTrack(track, false));
                }
            }
        });

    }

    /**
     * Merges only when a stored record exists, has a positive id and matches the id of the
     * modified track.
     */
    public void updateTrackInfo(long oldTrackId, final Track modifiedTrack, final Handler finishHandler) {
        Track oldTrack = getTrack(oldTrackId);
        if (oldTrack != null && oldTrack.getId() > 0) {
            if (oldTrack.getId() == modifiedTrack.getId())
                updateTrackInfo(oldTrack, modifiedTrack, finishHandler);
        }

    }


    /**
     * Runs on a new thread. It copies the server-side fields from `newTrack` into `oldTrack`,
     * resets local paths, rewrites the JSON, and then sends an empty message to `finishHandler`.
     * That message is sent even when the write fails.
     */
    public void updateTrackInfo(final Track oldTrack, final Track newTrack, final Handler finishHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run: ");
                final File jpg = new File(dir, newTrack.getAlbumId() + ".jpeg");
                final File mp3 = new File(dir, newTrack.getId() + ".mp3");

                if (newTrack.getPhotoUrl() != null) {
                    // This is a reference comparison. The cover is re-fetched only when two
                    // distinct Track objects are passed, even if they hold equal data.
                    if (oldTrack != newTrack)
                        updateImage(jpg, newTrack);
                }

                // The record is written under the old track's id, while the mp3 and cover paths
                // use `newTrack`'s ids.
                final File jsonSync = new File(dir, oldTrack.getId() + ".json");

                oldTrack.setIsDownloaded(true);
                oldTrack.setArtistId(newTrack.getArtistId());
                oldTrack.setDownloading(false);
                oldTrack.setArtistName(newTrack.getArtistName());
                oldTrack.setAlbumTitle(newTrack.getAlbumTitle());
                oldTrack.setPlays(newTrack.getPlays());
                oldTrack.setLyric(newTrack.getLyric());
                oldTrack.setLikes(newTrack.getLikes());
                oldTrack.setIsLiked(newTrack.isLiked());
                oldTrack.setVersion(newTrack.getVersion());
                oldTrack.setPhotoUrl(jpg.getAbsolutePath());
                oldTrack.setFileName(mp3.getAbsolutePath());

                Gson gson = new Gson();
                String json = gson.toJson(oldTrack);
                try {
                    OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(jsonSync));
                    writer.write(json);
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                finishHandler.sendMessage(new Message());
            }
        }).start();


    }

    /**
     * Re-downloads a cover asynchronously, using the track's photo URL when it is a web address.
     * Otherwise it uses a fixed cover URL template with `{id}` replaced by the album id. The
     * download is held in memory and written in one go.
     */
    private void updateImage(final File jpg, Track track) {
        String url = track.getPhotoUrl().startsWith("http") ? track.getPhotoUrl() : "http://images.example/image/album/{id}/[height]/[width]/cover.jpg".replace("{id}", track.getAlbumId() + "");

        Ion.with(context).load(url).asByteArray().setCallback(new FutureCallback<byte[]>() {
            @Override
            public void onCompleted(Exception e, byte[] result) {
                if (e == null) {
                    try {
                        // A class-wide lock keeps concurrent callbacks from interleaving writes to
                        // the same album cover file.
                        synchronized (TrackSync.class) {
                            FileOutputStream fos = new FileOutputStream(jpg);
                            fos.write(result);
                            fos.close();
                        }
                    } catch (FileNotFoundException e1) {
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                } else
                    Log.w(TAG, "onCompleted: error rewriting image");
            }
        });
    }

    /**
     * Rewrites the JSON record with local paths, mutating the passed track. It has the same effect
     * as `updatetrack`.
     */
    public void updatePlayCountSyncTrack(Track track) {
        final File jpg = new File(dir, track.getAlbumId() + ".jpeg");
        final File mp3 = new File(dir, track.getId() + ".mp3");
        track.setPhotoUrl(jpg.getAbsolutePath());
        track.setFileName(mp3.getAbsolutePath());
        final File jsonSync = new File(dir, track.getId() + ".json");
        Gson gson = new Gson();
        String json = gson.toJson(track);
        try {
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(jsonSync));
            writer.write(json);
            writer.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mutates the passed track's file name and photo URL to the local paths before saving, so the
     * caller's object changes too.
     */
    public void updatetrack(Track track) {
        final File jpg = new File(dir, track.getAlbumId() + ".jpeg");
        final File mp3 = new File(dir, track.getId() + ".mp3");
        track.setPhotoUrl(jpg.getAbsolutePath());
        track.setFileName(mp3.getAbsolutePath());
        final File jsonSync = new File(dir, track.getId() + ".json");
        Gson gson = new Gson();
        String json = gson.toJson(track);
        try {
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(jsonSync));
            writer.write(json);
            writer.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean removeTrack(long trackId) {
        // `&&` short-circuits, so the mp3 is deleted only if the JSON deletion succeeded; true
        // means both were removed.
        boolean removed = new File(dir, trackId + ".json").delete() && new File(dir, trackId + ".mp3").delete();
        return removed;
    }

    /**
     * Clears the temp and Ion caches and resets the music badge. The result reflects only the
     * library directory deletion.
     */
    public boolean removeAll() {
        removeOldCache();
        removeCache();
        Badger.resetMusicBadger(context);
        return FileUtility.deleteDirectoryFiles(dir);
    }

    /**
     * Deletes files starting with "temp" in the cache root, then removes `.jpg` files from the
     * library. Current covers end in ".jpeg", which does not match the ".jpg" suffix, so they
     * survive.
     */
    private void removeOldCache() {
        FileUtility.deleteDirectoryFilesStartWith(new File(context.getCacheDir().getAbsolutePath()), "temp");

        List<Track> tracks = loadTrackList();
        for (Track track : tracks) {
            new File(dir, track.getId() + ".jpg").delete();
        }

        FileUtility.deleteDirectoryFilesEndWith(dir, ".jpg");
    }

    private void removeCache() {
        FileUtility.deleteDirectoryFiles(new File(context.getCacheDir().getAbsolutePath() + "/ion"));
    }


    /**
     * Case-sensitive suffix match on the file name; the directory argument is ignored.
     */
    public static class GenericExtFilter implements FilenameFilter {

        private String ext;

        public GenericExtFilter(String ext) {
            this.ext = ext;
        }

        public boolean accept(File dir, String name) {
            return (name.endsWith(ext));
        }
    }
}
