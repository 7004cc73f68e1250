/*
 * Runs an external ffmpeg process through one shared instance, with handler callbacks after
 * onStart posted to the main thread. binary() looks up the executable on each call, loadBinary
 * copies the watermark asset into the files dir and checks that the binary runs, and
 * isLibrraryExist reports whether both are present. execute allows one command at a time through
 * the running flag, which it sets under the instance lock and the worker clears under the same
 * lock.
 */
package com.mirelor.libffmpeg;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import com.mirelor.libffmpeg.Handler.FFmpegExecuteResponseHandler;
import com.mirelor.libffmpeg.Handler.FFmpegLoadBinaryResponseHandler;
import com.mirelor.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.mirelor.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the machine's ffmpeg, one command at a time, on a worker thread; every handler callback arrives
 * on the main thread. The binary is the system property "hamahang.ffmpeg" (default: ffmpeg on the PATH).
 * The library is that binary plus the watermark the video merge overlays, which loadBinary copies from
 * the assets into the files dir.
 */
public class FFmpeg {
    private static FFmpeg instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean running;
    private File watermark;
    private AssetManager assets;

    public static FFmpeg getInstance(Context context) {
        if (instance == null)
            instance = new FFmpeg();
        // Every call points the shared instance's watermark and assets at the latest context.
        instance.watermark = new File(context.getFilesDir(), "watermarkLogo.png");
        instance.assets = context.getAssets();
        return instance;
    }

    private static File binary() {
        String path = System.getProperty("hamahang.ffmpeg", "ffmpeg");
        // A value with a path separator is used as is if executable; a bare name is looked up in
        // each PATH directory in order, or in /usr/bin when PATH is unset; for example "ffmpeg"
        // with PATH "/usr/local/bin:/usr/bin" tries /usr/local/bin/ffmpeg first.
        if (path.contains(File.separator))
            return new File(path).canExecute() ? new File(path) : null;
        String dirs = System.getenv("PATH");
        for (String dir : (dirs == null ? "/usr/bin" : dirs).split(File.pathSeparator)) {
            File file = new File(dir, path);
            if (file.canExecute())
                return file;
        }
        return null;
    }

    public boolean isLibrraryExist() {
        return binary() != null && watermark.exists();
    }

    /**
     * The binary is the machine's: loading copies the watermark and checks that ffmpeg runs ("-version").
     */
    public void loadBinary(final FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        // onStart runs on the caller's thread; the other callbacks are posted to the main thread.
        handler.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                File bin = binary();
                // The asset has the watermark's file name; a missing asset or any copy or process
                // error leaves ok false, so the handler gets onFailure.
                try (InputStream in = assets.open(watermark.getName())) {
                    if (bin != null) {
                        // Copying to a .part file and then renaming keeps a half-written file from
                        // passing the watermark.exists() check.
                        File part = new File(watermark.getPath() + ".part");
                        try (OutputStream out = new FileOutputStream(part)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                        }
                        part.renameTo(watermark);
                        Process process = new ProcessBuilder(bin.getPath(), "-version").redirectErrorStream(true).start();
                        while (process.getInputStream().read() != -1) ;
                        // Only exit status 0 counts as loaded.
                        ok = process.waitFor() == 0;
                    }
                } catch (IOException | InterruptedException e) {
                    Log.e(e);
                }
                final boolean loaded = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded) {
                            // Progress jumps straight to 100, since the copy reports no steps.
                            handler.onProgress(100);
                            handler.onSuccess();
                        } else
                            handler.onFailure();
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }

    /**
     * Each line ffmpeg prints (progress lines end in '\r') goes to onProgress; onSuccess or onFailure
     * then gets the whole output, by the exit status.
     */
    public synchronized void execute(String[] cmd, final FFmpegExecuteResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (running)
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
        File bin = binary();
        final List<String> command = new ArrayList<>();
        // When no binary is found the bare name is still tried, so the start fails inside the
        // worker and reaches onFailure with the exception text.
        command.add(bin != null ? bin.getPath() : System.getProperty("hamahang.ffmpeg", "ffmpeg"));
        command.addAll(Arrays.asList(cmd));
        Log.d("Running: " + command);
        // Set while the lock is still held, before onStart and the worker start, so a second call
        // fails at once.
        running = true;
        handler.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                boolean ok = false;
                try {
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    // Closing stdin means any read ffmpeg makes from it sees end of input instead
                    // of waiting.
                    process.getOutputStream().close();
                    Reader in = new InputStreamReader(process.getInputStream(), "UTF-8");
                    StringBuilder line = new StringBuilder();
                    for (int c; (c = in.read()) != -1; ) {
                        // Both '\r' and '\n' end a line and empty segments are skipped, so "\r\n"
                        // gives one line and each '\r'-ended progress update gets its own
                        // onProgress.
                        if (c != '\n' && c != '\r') {
                            line.append((char) c);
                        } else if (line.length() > 0) {
                            final String text = line.toString();
                            line.setLength(0);
                            // output ends every line with '\n', even when ffmpeg ended it with
                            // '\r'.
                            output.append(text).append('\n');
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    handler.onProgress(text, "");
                                }
                            });
                        }
                    }
                    // Text after the last terminator is kept, without a trailing newline.
                    output.append(line);
                    ok = process.waitFor() == 0;
                } catch (IOException | InterruptedException e) {
                    // The exception text becomes part of the failure output, and ok stays false.
                    output.append(e);
                }
                final boolean success = ok;
                synchronized (FFmpeg.this) {
                    // Cleared before the final callbacks are posted, so a new command can start
                    // before this one's onSuccess or onFailure has run.
                    running = false;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success)
                            handler.onSuccess(output.toString());
                        else
                            handler.onFailure(output.toString());
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }
}
