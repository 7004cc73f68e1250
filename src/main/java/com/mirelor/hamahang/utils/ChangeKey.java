/*
 * Re-encrypts every stored track file from an old RC4 key to a new one, in place. For each track
 * in TrackSync's list it reads the whole file into memory, decrypts it with the old key, encrypts
 * the result with the new key and overwrites the file, then posts this object on the shared bus so
 * subscribers can read progress from percent.
 */
package com.mirelor.hamahang.utils;

import android.content.Context;

import com.mirelor.hamahang.Network.Download.RC4;
import com.mirelor.hamahang.Network.Download.TrackSync;
import com.mirelor.hamahang.entities.Track;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ChangeKey {

    public int percent;

    public void changeKey(String oldKey, String newKey, Context context) {
        List<Track> finselTrackListForDownload = TrackSync.getInstance(context).loadTrackList();
        int num = 0;

        for (Track track : finselTrackListForDownload) {

            try {
                RC4 rc4OLD = new RC4(oldKey.getBytes());
                RC4 rc4NEW = new RC4(newKey.getBytes());

                // The counter goes up before the file is opened, so a file that later fails still
                // counts toward the progress of the files after it.
                num++;
                File file = new File(track.getFileName());
                FileInputStream fileInputStream = new FileInputStream(file);

                byte data[] = new byte[(int) file.length()];
                fileInputStream.read(data);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(rc4NEW.encrypt(rc4OLD.decrypt(data)));
                fileOutputStream.close();
                fileInputStream.close();

                // Integer percentage of tracks processed, e.g. 3 of 4 gives 75. An empty list
                // never enters the loop, so this division never sees a size of zero.
                percent = (num * 100) / finselTrackListForDownload.size();

                BusProvider.getAnyBuss().post(this);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
