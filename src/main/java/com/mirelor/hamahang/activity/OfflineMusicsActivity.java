/*
 * Shows how many tracks are stored for offline use and how much space they take, and lets the user
 * delete them all. While started, the activity starts and binds SyncService. Once connected, it
 * fills both counters from the service and gives the delete row a click handler that opens a
 * confirmation dialog. Confirming posts a stop event on the UI bus, deletes on a background thread
 * and then refreshes the counters on the UI thread. The audio hooks required by BaseActivity
 * return null or do nothing here.
 */
package com.mirelor.hamahang.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirelor.hamahang.Network.Download.SyncService;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.utils.BusProvider;
import com.mirelor.hamahang.utils.Constants;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.StringUtils;
import com.mirelor.hamahang.views.viewheplers.AudioViewHelper;
import com.squareup.otto.Subscribe;

public class OfflineMusicsActivity extends BaseActivity {


    @BindView(R.id.usedTeraficTxt) TextView usedTeraficTxt;
    @BindView(R.id.usedTeraficIV) Button usedTeraficIcon;
    @BindView(R.id.usedTeraficLayout) RelativeLayout usedTeraficLayout;

    @BindView(R.id.deleteAllMusicTxt) TextView deleteAllTxt;
    @BindView(R.id.deleteAllMusicIV) Button deleteAllIcon;
    @BindView(R.id.deleteAllMusicLayout) RelativeLayout deleteAllLayout;

    @BindView(R.id.offlineMusicCountTxt) TextView offlineCountTxt;
    @BindView(R.id.offlineMusicCountIV) Button offlineCountIcon;
    @BindView(R.id.offlineMusicCountLayout) RelativeLayout offlineCountLayout;

    @BindView(R.id.main_layout) LinearLayout mainLayout;

    private Server server;

    /**
     * Set when the service connects. The counters and the delete handler read it, and that handler
     * is attached only after the connection arrives.
     */
    private SyncService syncService;
    /**
     * A new instance is created on every onStart and unbound again in onStop.
     */
    private SyncConnection syncConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Functions.setAppTheme(getApplicationContext());
        setContentView(R.layout.activity_offline_musics);
        new GoogleAnalytics(this).updateAnalytics(this.getClass().getName());
        ButterKnife.bind(this);
        this.server = Server.getInstance(getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        new Functions(this).logEventFirebase(this.getClass().getSimpleName());
        StringUtils.overrideFontIconButton(mainLayout);
    }


    @Override
    protected void onStart() {
        super.onStart();
        syncConnection = new SyncConnection();
        Intent intent = new Intent(this, SyncService.class);
        // The service is started as well as bound, so it does not depend on this binding alone to
        // keep running.
        startService(intent);
        bindService(intent, syncConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the bind in onStart; the next start creates a fresh connection object.
        unbindService(syncConnection);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        server = null;
    }

    @Subscribe
    public void onNotificationRecieve(Boolean success) {
        // Only a true payload refreshes the home badge and the drawer items.
        if (success){
            updateHomeBadge();
            filldraweritems();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        BusProvider.getAnyBuss().register(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getAnyBuss().unregister(this);
    }

    class SyncConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SyncService.SyncServiceBinder binder = (SyncService.SyncServiceBinder) service;
            syncService = binder.getService();
            // Shows the number of synced tracks, with the digits converted by enNums2Fa.
            offlineCountTxt.setText(StringUtils.enNums2Fa(String.format("%d", syncService.getSyncedTrackList().size())));
            // Dividing the folder size in bytes by 1048576 (1024 * 1024) gives megabytes. For
            // example, 3145728 bytes shows as 3.00 MB before digit conversion.
            usedTeraficTxt.setText(StringUtils.enNums2Fa(String.format("%.2f MB", syncService.folderSize() / 1048576.0f)));
            deleteAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(OfflineMusicsActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Reuses the exit-profile dialog layout and replaces only its text with the
                    // delete prompt.
                    dialog.setContentView(R.layout.exit_profile_dialog);
                    TextView headerTV = dialog.findViewById(R.id.text);
                    headerTV.setText(getResources().getString(R.string.delete_offline_musics));
                    dialog.show();
                    Button yesBtn = dialog.findViewById(R.id.yesBtn);
                    Button noBtn = dialog.findViewById(R.id.NoBtn);
                    noBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    yesBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final AudioViewHelper stopAudioEvent = new AudioViewHelper();
                            // The stop event goes out on the UI bus before deletion starts.
                            stopAudioEvent.setEvent(Constants.STOP_IF_OFFLINE);
                            BusProvider.getUIBuss().post(stopAudioEvent);
                            // Delete the synced files off the UI thread, then refresh the counters on it
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    syncService.deleteAll();
                                    // Both counters query the service again after deleteAll, so
                                    // they show what is left after deletion.
                                    offlineCountTxt.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            offlineCountTxt.setText(StringUtils.enNums2Fa(String.format("%d", syncService.getSyncedTrackList().size())));
                                            usedTeraficTxt.setText(StringUtils.enNums2Fa(String.format("%.2f MB", syncService.folderSize() / 1048576.0f)));
                                        }
                                    });
                                    dialog.dismiss();
                                }
                            }).start();


                        }
                    });
                }
            });

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Removes the delete handler so that no dialog can be opened while the service is
            // gone.
            deleteAllLayout.setOnClickListener(null);
        }
    }

    @Override
    public AudioPlayerService getAudioPlayerService() {
        // This activity binds no audio service, so the audio hooks return null and
        // unbindAudioService does nothing.
        return null;
    }

    @Override
    public ServiceConnection getServiceConnection() {
        return null;
    }

    @Override
    public void unbindAudioService() {
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so no items appear.
        return true;
    }
}
