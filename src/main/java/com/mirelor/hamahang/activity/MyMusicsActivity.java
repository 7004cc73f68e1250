/*
 * Lists the user's playlists, reading them from the local DBfunUserPlaylist cache or, when the
 * cache is empty, fetching them from Server and caching them. Row 0 opens the offline tracks, or
 * shows a help dialog when there are none. Row 1 ignores clicks, and higher rows open
 * AlbumDownloadUserActivity for that playlist. A long press offers rename or delete; each change
 * is sent to the server first, then applied to the cache and the adapter. The activity listens on
 * the UI bus only from onPostResume to onPause, and binds the player service through
 * AudioConnectionService.
 */
package com.mirelor.hamahang.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirelor.hamahang.Network.Download.TrackSync;
import com.mirelor.hamahang.Network.Download.entities.FinishedTrack;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.adapters.PlayListRecyclerAdapter;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.audioplayer.AudioStatusHelper;
import com.mirelor.hamahang.audioplayer.AudioStatusPack;
import com.mirelor.hamahang.database.Function.DBfunUserPlaylist;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.Playlist;
import com.mirelor.hamahang.utils.BusProvider;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.NetworkUtil;
import com.mirelor.hamahang.utils.StringUtils;
import com.mirelor.hamahang.utils.XToast;
import com.koushikdutta.async.future.FutureCallback;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyMusicsActivity extends BaseActivity implements PlayListRecyclerAdapter.OnSimpleItemClickListener {
    private static final String TAG = "MyMusicsActivity";
    /**
     * Looked up in onCreate, but its adapter is only attached in onResume.
     */
    RecyclerView recyclerView;
    PlayListRecyclerAdapter playListRecyclerAdapter;
    /**
     * Set in onResume, which always runs before any row click, so the click handlers can use it
     * without a null check.
     */
    private TrackSync trackSync;
    /**
     * Holds the offline-help dialog so its own button can dismiss it; it is replaced each time the
     * dialog opens.
     */
    Dialog dialog;

    private Server server;
    private List<Playlist> playlists;
    /**
     * Set by onServiceConnected and cleared on disconnect and in onDestroy; it stays null until
     * the service binds.
     */
    private AudioPlayerService audioPlayerService;
    private AudioConnectionService audioConnectionService;
    /**
     * The dialog fields are assigned from builder.show() before any button in them can be tapped,
     * so the click listeners can dismiss them.
     */
    private AlertDialog playListAlert;
    private AlertDialog editPlaylistDialog;
    private AlertDialog removePlaylistDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Functions.setAppTheme(getApplicationContext());
        setContentView(R.layout.activity_my_musics);
        new GoogleAnalytics(this).updateAnalytics(getClass().getName());
        recyclerView = findViewById(R.id.my_music_recycler);
        // Created here but attached in onResume, after trackSync can supply the offline count.
        playListRecyclerAdapter = new PlayListRecyclerAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        server = Server.getInstance(getApplicationContext());

    }

    @Override
    protected void onResume() {
        super.onResume();

        // A null or empty cache starts a server fetch, which fills the adapter later and
        // asynchronously. Otherwise the cached list is shown at once. The Firebase event is logged
        // only on the fetch path.
        if (new DBfunUserPlaylist().getUserPlaylist() == null || new DBfunUserPlaylist().getUserPlaylist().size() == 0) {
            getUserPlaylistFromServer();
            new Functions(this).logEventFirebase(this.getClass().getSimpleName());
        } else {
            List<Playlist> list = new DBfunUserPlaylist().getUserPlaylist();
            if (list != null)
                playListRecyclerAdapter.setPlaylist(list);
        }


        // TrackSync works in the app's external music folder, and its offlineSum goes to the
        // adapter on every resume, so the count reflects downloads made elsewhere.
        trackSync = TrackSync.getInstance(getApplicationContext(), getExternalFilesDir(Environment.DIRECTORY_MUSIC));
        recyclerView.setAdapter(playListRecyclerAdapter);
        playListRecyclerAdapter.setOfflineSum(trackSync.offlineSum());
        playListRecyclerAdapter.setOnSimpleItemClickListener(this);
    }

    private void getUserPlaylistFromServer() {
        // The adapter and cache change only on a successful result with a non-null list. After a
        // failure the cache stays empty, so the next onResume tries the server again.
        server.GetUserPlaylists(new FutureCallback<OperationResult<List<Playlist>>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<List<Playlist>> result) {
                if (OperationResult.isOk(result, e)) {
                    List<Playlist> list = result.getResult();
                    if (list != null) {
                        playListRecyclerAdapter.setPlaylist(list);
                        new DBfunUserPlaylist().setUserPlaylist(list);
                    }
                }
            }
        });
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Refreshes the rows after edits made while the screen was away, and then registers on the
        // bus. This pairs with the unregister in onPause, so bus events arrive only while the
        // activity is resumed.
        playListRecyclerAdapter.notifyDataSetChanged();
        BusProvider.getUIBuss().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getUIBuss().unregister(this);
    }

    @Subscribe
    public void onFinish(FinishedTrack finishedTrack) {
        // A completed download refreshes the drawer and the list. In both outcomes a toast shows
        // the track title followed by the localized success or failure text.
        if (finishedTrack.isCompleted()) {
            filldraweritems();
            playListRecyclerAdapter.notifyDataSetChanged();

            Toast.makeText(this, finishedTrack.getTrack().getTitle() + " " + getResources().getString(R.string.download_successful), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, finishedTrack.getTrack().getTitle() + " " + getResources().getString(R.string.download_unsuccessful), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onNotificationRecieve(Boolean isCall){
        // Only a true event updates the home badge and the drawer; false is ignored.
        if(isCall){
            updateHomeBadge();
            filldraweritems();
        }
    }

    @Override
    public void onSimpleItemClick(Playlist playlist, long id, int layoutPosition) {
        // Positions 0 and 1 are fixed rows, so real playlists start at position 2 and are opened
        // with their id, title and the type string "9" as extras.
        if (layoutPosition > 1) {
            Intent intent = new Intent(this, AlbumDownloadUserActivity.class);
            intent.putExtra("com.mirelor.playlistid", id);
            intent.putExtra("title", playlist.getTitle());
            intent.putExtra("com.mirelor.type", "9");
            startActivity(intent);
        } else if (layoutPosition == 0) {
            // loadTrackList runs on a new thread. When the list is empty, the help dialog is
            // posted back to the UI thread through searchView. Otherwise the offline list is
            // started with the type string "14".
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (trackSync.loadTrackList().size() == 0) {
                        // No offline tracks: show the help dialog on the UI thread
                        searchView.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog = new Dialog(MyMusicsActivity.this);

                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                dialog.setContentView(R.layout.dialogofflinehelp);

                                StringUtils.overrideFontIconTextView(dialog.findViewById(R.id.offlineIcon));
                                StringUtils.overrideFonts(dialog.findViewById(R.id.offlineText));
                                StringUtils.overrideFonts(dialog.findViewById(R.id.yesBtn));
                                StringUtils.overrideFonts(dialog.findViewById(R.id.offlineMusicsText));

                                dialog.show();

                                Button yes = dialog.findViewById(R.id.yesBtn);

                                yes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        });
                    } else {
                        Intent intent = new Intent(MyMusicsActivity.this, AlbumDownloadUserActivity.class);
                        intent.putExtra("com.mirelor.offline", 1);
                        intent.putExtra("com.mirelor.type", "14");
                        startActivity(intent);
                    }
                }
            }).start();



        }

    }

    @Override
    public void onSimpleItemLongClick(final Playlist p, int layoutPosition) {
        // Builds the edit/delete menu for the pressed playlist. Editing is refused with a toast
        // when there is no connection. Delete always moves on to a confirmation dialog, and both
        // paths close the menu.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.layout_playlist_menu, null);
        Functions.overrideFonts(getApplicationContext(), view);
        StringUtils.overrideFontIconButton(view.findViewById(R.id.editicon));
        StringUtils.overrideFontIconButton(view.findViewById(R.id.deleticon));
        LinearLayout edit = view.findViewById(R.id.editPlaylistBtn);
        LinearLayout remove = view.findViewById(R.id.removePlaylistBtn);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.getConnectivityType(getApplicationContext()) == NetworkUtil.TYPE_NOT_CONNECTED) {
                    XToast.show(getApplicationContext(), getString(R.string.network_load_error));
                    playListAlert.dismiss();
                } else {
                    editPlaylist(p);
                    playListAlert.dismiss();
                }
            }
        });

        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removePlayList(p);
                playListAlert.dismiss();
            }
        });
        builder.setView(view);
        playListAlert = builder.show();
    }

    /**
     * Asks for confirmation, with the playlist title in front of the question text. Yes checks
     * connectivity and then asks the server to delete. Only a callback without an exception and
     * with a successful status removes the playlist from the adapter and the cache; every other
     * outcome shows an error toast. The dialog closes in all cases.
     */
    public void removePlayList(final Playlist p) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_profile_dialog);
        TextView text = dialog.findViewById(R.id.text);
        Button BtnNo = dialog.findViewById(R.id.NoBtn);
        Button yesBtn = dialog.findViewById(R.id.yesBtn);
        text.setText(p.getTitle() + getResources().getString(R.string.question_delete));
        Functions.overrideFonts(getApplicationContext(), text);
        Functions.overrideFonts(getApplicationContext(), BtnNo);
        Functions.overrideFonts(getApplicationContext(), yesBtn);

        dialog.show();

        BtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.getConnectivityType(getApplicationContext()) == NetworkUtil.TYPE_NOT_CONNECTED) {
                    XToast.show(getApplicationContext(), getString(R.string.network_load_error));
                    dialog.dismiss();
                } else {
                    server.DeletePlayList(p.getId(), new FutureCallback<OperationResult<Boolean>>() {
                        @Override
                        public void onCompleted(Exception e, OperationResult<Boolean> result) {
                            if (e == null) {
                                if (result.getStatus().isSuccess()) {
                                    playListRecyclerAdapter.removePlayList(p);
                                    new DBfunUserPlaylist().DeletePlayList(p);
                                    XToast.show(MyMusicsActivity.this, getResources().getString(R.string.delete));
                                } else {
                                    XToast.show(MyMusicsActivity.this, getResources().getString(R.string.error));
                                }
                                dialog.dismiss();
                            } else {
                                XToast.show(MyMusicsActivity.this, getResources().getString(R.string.error));
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
        BtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void editPlaylist(final Playlist p) {
        // Reads the cached playlists and replaces a null result with an empty list.
        List<Playlist> mPlaylist = new DBfunUserPlaylist().getUserPlaylist();
        if (mPlaylist == null) {
            mPlaylist = new ArrayList<>();
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.new_playlist_dialog, null);
        TextView dialogTitle = view.findViewById(R.id.dialog_title);
        dialogTitle.setText(getResources().getString(R.string.edit_playlist));
        final EditText input = view.findViewById(R.id.newPlaylistEdt);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        // Pre-filled with the current title, so tapping Change with no edits still sends a
        // request.
        input.setText(p.getTitle());
        final Button create = view.findViewById(R.id.createNewPlaylistBtn);
        Button cancle = view.findViewById(R.id.cancleNewPlaylistBtn);
        create.setText(getResources().getString(R.string.change));
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank title is rejected locally with both a toast and a field error, and no
                // request is sent.
                if (StringUtils.isBlank(input.getText().toString())) {
                    XToast.show(MyMusicsActivity.this, getResources().getString(R.string.value_cant_be_empty));
                    input.setError(getResources().getString(R.string.value_cant_be_empty));
                } else {
                    // A progress dialog stays up until the server callback dismisses it.
                    final ProgressDialog dialog = new ProgressDialog(MyMusicsActivity.this);
                    dialog.setMessage(getResources().getString(R.string.please_wait));
                    dialog.show();
                    server.UpdatePlaylist(p.getId(), input.getText().toString(), new FutureCallback<OperationResult<Playlist>>() {
                        @Override
                        public void onCompleted(Exception e, OperationResult<Playlist> result) {
                            // On a failure a toast is shown and the progress dialog closes, while
                            // the edit dialog stays open.
                            if (OperationResult.isOk(result, e)) {
                                // On success the stored title is the input passed through
                                // StringUtils.enNums2Fa. The playlist is written back as a
                                // one-element list and the list is redrawn; then both dialogs
                                // close.
                                p.setTitle(StringUtils.enNums2Fa(input.getText().toString()));
                                new DBfunUserPlaylist().setUserPlaylist(Collections.singletonList(p));
                                playListRecyclerAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                                editPlaylistDialog.dismiss();
                            } else {
                                XToast.show(MyMusicsActivity.this, getResources().getString(R.string.error));
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the edit dialog without contacting the server.
                editPlaylistDialog.dismiss();
            }
        });
        builder.setView(view);
        editPlaylistDialog = builder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the service and server references so that no callback arriving later can reach
        // them through this activity.
        audioPlayerService = null;
        this.server = null;
    }

    /**
     * The binder is cast to AudioPlayerService.LocalBinder, so the service must be that class
     * running in the same process. Once connected, it receives the shared status listener and
     * fills the mini player. A disconnect clears the service and the connection object, so
     * getServiceConnection creates a new one the next time.
     */
    private class AudioConnectionService implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioPlayerService.LocalBinder binder = (AudioPlayerService.LocalBinder) service;
            audioPlayerService = binder.getService();
            isServiceBound = true;
            audioPlayerService.setStatusListener(AudioStatusHelper.getAudioStatusListener());
            miniPlayerLoad(audioPlayerService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isServiceBound = false;
            audioPlayerService = null;
            audioConnectionService = null;
        }
    }

    @Override
    public ServiceConnection getServiceConnection() {
        // Created lazily, so the same connection object is reused for bind and unbind until a
        // disconnect resets it.
        if (audioConnectionService == null) {
            audioConnectionService = new AudioConnectionService();
        }
        return audioConnectionService;
    }

    @Subscribe
    public void audioStart(AudioStatusPack pack) {
        // Only status 1 reloads the mini player, and only once the service is bound; the reload is
        // posted to the UI thread through searchView.
        if (pack.getStatus() == 1) {
            if (audioPlayerService != null) {
                searchView.post(new Runnable() {
                    @Override
                    public void run() {
                        miniPlayerLoad(audioPlayerService);
                    }
                });
            }
        }
    }

    @Subscribe
    public void audioPrepare(AudioStatusPack pack) {
        // Status 0 marks the service's current track as playing, provided both the service and its
        // track exist.
        if (pack.getStatus() == 0) {
            if (audioPlayerService != null && audioPlayerService.track != null)
                audioPlayerService.track.setIsPlaying(true);
        }
    }

    @Override
    public void unbindAudioService() {
        // Unbinds only when a connection object exists; if the service was never bound through it,
        // this is skipped.
        if (audioConnectionService != null) unbindService(audioConnectionService);
    }

    @Override
    public AudioPlayerService getAudioPlayerService() {
        return audioPlayerService;
    }
}
