/*
 * Lists the user's push notifications, first from a locally archived copy and then from the
 * server. onCreate resets the badge count and fills the recycler from the archive when one exists.
 * onResume requests the server list on every resume, writes the result back to the archive and
 * replaces the adapter. Tapping a row passes that notification to Functions.pushIntent unless its
 * type is 17, and a flag from the launching intent decides where back goes.
 */
package com.mirelor.hamahang.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.User.UserPushNotification;
import com.mirelor.hamahang.adapters.PushNotificationsRecyclerAdapter;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.entities.ArchivedPushNotification;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.ParseObject;
import com.mirelor.hamahang.entities.PushNotificationParameter;
import com.mirelor.hamahang.utils.Badger;
import com.mirelor.hamahang.utils.Constants;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.StringUtils;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PushNotificationsActivity extends BaseActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.pushNotificationsRecycler)
    RecyclerView pushNotifiRV;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.no_notificationIcon)
    TextView no_notificationIcon;
    @BindView(R.id.emptyresultView)
    RelativeLayout emptyresultView;
    PushNotificationsRecyclerAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    Server server;
    Typeface tf;
    /**
     * Read from the intent in onResume; stays false when the extra is missing.
     */
    Boolean pushNotification = false;
    /**
     * Holds the last ParseObject built in the server callback.
     */
    ParseObject parseObject;
    private AudioConnectionService audioConnectionService;
    private AudioPlayerService audioPlayerService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Functions.setAppTheme(getApplicationContext());
        setContentView(R.layout.activity_push_notifications_activity);
        ButterKnife.bind(this);
        // Icon font, applied to the empty-state icon in onResume.
        tf = Typeface.createFromAsset(getAssets(), "fonticon.ttf");

        // Clears the badge only when it shows a count.
        if (Badger.getPushNotificationBadgeCount(this) > 0){
            Badger.resetPushNotificationBader(this);
        }

        final UserPushNotification userPushNotification = new UserPushNotification();
        // Without an archive, the empty view stays visible until the server returns at least one
        // notification.
        if (userPushNotification.getArchievedUserPushNotification()!= null){
            emptyresultView.setVisibility(View.GONE);
            // The click listener below reads this same list, so row positions map straight onto
            // it.
            final List<ParseObject> parseObjects = userPushNotification.getArchievedUserPushNotification().getParseObjects();
            Collections.sort(parseObjects, new Comparator<ParseObject>() {
                @Override
                public int compare(ParseObject lhs, ParseObject rhs) {
                    return parseObjects.indexOf(lhs) - parseObjects.indexOf(rhs);

                }
            });
            adapter = new PushNotificationsRecyclerAdapter();
            adapter.setParseObjects(parseObjects);
            linearLayoutManager = new LinearLayoutManager(PushNotificationsActivity.this);
            pushNotifiRV.setLayoutManager(linearLayoutManager);

            pushNotifiRV.setAdapter(adapter);
            adapter.setOnItemClickListener(new PushNotificationsRecyclerAdapter.ClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    // Type 17 rows are shown but do nothing when tapped. String.valueOf turns the
                    // type into text for the comparison.
                    if (!String.valueOf(parseObjects.get(position).getParameters().getType()).equals("17")){
                            Functions.pushIntent(PushNotificationsActivity.this,parseObjects.get(position),false);
                        }
                    }

            });
        }
    }

    @Override
    public ServiceConnection getServiceConnection() {
        // Creates the connection lazily and reuses it until a disconnect clears it.
        if (this.audioConnectionService == null)audioConnectionService = new AudioConnectionService();
        return audioConnectionService;
    }

    @Override
    public void unbindAudioService() {
        if (audioConnectionService != null) unbindService(audioConnectionService);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a screen event under the class's simple name on every resume.
        Functions functions = new Functions(this);
        functions.logEventFirebase(this.getClass().getSimpleName());

        // Checks both the intent and its extras before reading the flag.
        if (getIntent() != null && getIntent().getExtras() != null)
            pushNotification = this.getIntent().getExtras().getBoolean(Constants.PUSH_NOTIFICATION, false);
        no_notificationIcon.setTypeface(tf);
        server = Server.getInstance(getApplicationContext());
        // Requests with arguments 1 and 50. Because this runs on every resume, returning to the
        // screen refreshes the list.
        server.getNotificationList(1, 50, new FutureCallback<OperationResult<List<PushNotificationParameter>>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<List<PushNotificationParameter>> result) {
                // Only a successful, non-empty reply changes anything; otherwise the archived
                // rows, or the empty view, stay on screen.
                if (OperationResult.isOk(result, e) && result.getResult().size() > 0) {
                    final List<ParseObject> parseObjects = new ArrayList<>();
                    UserPushNotification userPushNotification = new UserPushNotification();
                    ArchivedPushNotification archivedPushNotification = new ArchivedPushNotification();
                    // Each server item becomes a ParseObject with its sent date and time passed
                    // through enNums2Fa. Each one is added both to the archive and to the list
                    // shown.
                    for (int i = 0; i < result.getResult().size(); i++) {
                        parseObject = new ParseObject();
                        parseObject.setParameters(result.getResult().get(i));
                        parseObject.setDate(StringUtils.enNums2Fa(result.getResult().get(i).getSentDate()));
                        parseObject.setTime(StringUtils.enNums2Fa(result.getResult().get(i).getSentTime()));
                        archivedPushNotification.getParseObjects().add(parseObject);
                        parseObjects.add(parseObject);
                    }
                    // The archive is written before display, so the next onCreate can show these
                    // rows before the network answers.
                    userPushNotification.writeArcheievedPushNotifications(archivedPushNotification);
                    adapter = new PushNotificationsRecyclerAdapter();

                    emptyresultView.setVisibility(View.GONE);
                    Collections.sort(parseObjects, new Comparator<ParseObject>() {
                        @Override
                        public int compare(ParseObject lhs, ParseObject rhs) {
                            return parseObjects.indexOf(lhs) - parseObjects.indexOf(rhs);
                        }
                    });
                    adapter.setParseObjects(parseObjects);
                    // onCreate sets a layout manager only when an archive existed, so one is added
                    // here only if it is still missing.
                    if (pushNotifiRV.getLayoutManager() == null) {
                        linearLayoutManager = new LinearLayoutManager(PushNotificationsActivity.this);
                        pushNotifiRV.setLayoutManager(linearLayoutManager);
                    }
                    // A new adapter replaces the old one rather than updating it in place.
                    pushNotifiRV.setAdapter(adapter);
                    adapter.setOnItemClickListener(new PushNotificationsRecyclerAdapter.ClickListener() {
                        @Override
                        public void onItemClick(int position, View v) {
                            if (!String.valueOf(parseObjects.get(position).getParameters().getType()).equals("17")) {

                                Functions.pushIntent(PushNotificationsActivity.this,parseObjects.get(position),false);

                            }
                        }

                    });
                }
            }
        });


    }

    @Override
    public void onBackPressed() {
        // When the flag is set, back starts MainActivity in this activity's place.
        if (pushNotification) {
            startActivity(new Intent(PushNotificationsActivity.this, MainActivity.class));
            finish();
        } else super.onBackPressed();
    }

    @Override
    public AudioPlayerService getAudioPlayerService() {
        return null;
    }


    /**
     * On disconnect, clears the connection as well as the service, so getServiceConnection builds
     * a fresh one next time.
     */
    private class AudioConnectionService implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioPlayerService.LocalBinder binder = (AudioPlayerService.LocalBinder) service;
            // returns the instance of AudioPlayerService
            audioPlayerService = binder.getService();
            // set isServiceBound true
            isServiceBound = true;
            // load the miniPlayer view
            miniPlayerLoad(audioPlayerService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isServiceBound = false;
            audioPlayerService = null;
            audioConnectionService = null;
        }
    }
}
