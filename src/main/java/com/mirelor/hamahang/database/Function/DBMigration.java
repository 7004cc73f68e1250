/*
 * Moves data kept in files into the Realm database: first the user profile JSON file, then each
 * user playlist file. Migrate runs both steps in order on one background thread and returns at
 * once. An exception is printed and stops the remaining step, so a failing profile step leaves
 * playlists unmigrated.
 */
package com.mirelor.hamahang.database.Function;

import android.content.Context;

import com.mirelor.hamahang.User.UserProfile;
import com.mirelor.hamahang.entities.Playlist;
import com.mirelor.hamahang.entities.PlaylistDetails;
import com.mirelor.hamahang.entities.User;
import com.mirelor.hamahang.utils.Config;
import com.mirelor.hamahang.utils.FileUtility;
import com.mirelor.hamahang.utils.Functions;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DBMigration {

    public void Migrate(final Context context) {
        ExecutorService executor = Executors.newFixedThreadPool(1);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Profile(context);
                    PlayList(context);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // Shutdown lets the submitted task finish and then ends the thread; no further tasks are
        // accepted.
        executor.shutdown();
    }

    public void Profile(final Context context) {
        FileUtility fileUtility = new FileUtility();
        File profileFile = fileUtility.getUserProfileJsonFile(context);

        // The file is deleted even when no user could be read from it.
        if (profileFile.exists()) {
            //Migrate File to DB
            User user = new UserProfile(context).getTestUserObject();
            if (user != null) {
                new DBFunUserProfile().setUserData(user);
            }
            profileFile.delete();
        }
    }

    private void PlayList(Context context){
        List<Playlist> userPlaylists = Config.userPlaylists(context);

        if (userPlaylists != null && userPlaylists.size() >= 1) {
           for (Playlist item:userPlaylists) {
               PlaylistDetails details = new Functions(context).readPlaylistFile(context,item.getId());
               // Playlists without a readable details file are skipped, but the stored playlist
               // list is still deleted afterwards.
               if(details != null){
                   new DBfunUserPlaylist().AddTracksToPlayList(item, details.getTracks());
                   Functions.deletPlaylistFile(context,item.getId());
               }
           }
            new Config().DeleteUserPlaylists(context);
        }


    }
}
