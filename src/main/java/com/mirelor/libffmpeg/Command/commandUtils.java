/*
 * Writes the given files into a temporary list file in the format of FFmpeg's concat demuxer, one
 * quoted "file" line per path, and returns the list's path for the "-i" argument. On a write
 * failure it returns "/" instead. An empty list produces an empty file.
 */
package com.mirelor.libffmpeg.Command;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

class commandUtils {
    static String generateList(ArrayList<File> FileList) {
        String path = "";
        File temp;
        java.io.Writer writer = null;
        try {
            temp = File.createTempFile("ffmpeg-list", ".txt");
            writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(temp)));
            for (File tempFile : FileList) {
                Log.d("ContentValues", tempFile.getAbsolutePath());
                // Single quotes inside a quoted concat-list entry are escaped as '\''
                writer.write("file '" + tempFile.getAbsolutePath().replace("'", "'\\''") + "'\n");
            }
            path = temp.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // On failure "/" is returned in place of a list path, and FFmpeg is given that as its
            // input.
            return "/";
        } finally {
            // The writer is closed on both paths so the list is flushed before FFmpeg reads it.
            try {
                if (writer != null)
                    writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }
}
