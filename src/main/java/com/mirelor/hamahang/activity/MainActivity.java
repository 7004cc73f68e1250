/*
 * Runs the main tabbed home screen. It shows cached home data first, then data from the server,
 * with one page fragment per home list. When there is no connection and no cache, it shows a grid
 * of bundled offline items instead. It also checks the server for app updates, binds to the audio
 * player service to drive the mini player or auto-start radio, and reacts to download,
 * notification and audio-status events on the shared bus. The fields fragments, lists and homeData
 * are rebuilt together by load and read by page index in the pager adapter, and homeDataLoading
 * allows only one home-data request at a time.
 */
package com.mirelor.hamahang.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirelor.hamahang.Network.Download.entities.FinishedTrack;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.adapters.BaseInflaterAdapter;
import com.mirelor.hamahang.adapters.inflaters.OfflineItemInflater;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.audioplayer.AudioStatusHelper;
import com.mirelor.hamahang.audioplayer.AudioStatusPack;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.entities.ForceUpdateResult;
import com.mirelor.hamahang.entities.HomeData;
import com.mirelor.hamahang.entities.HomeItem;
import com.mirelor.hamahang.entities.HomeList;
import com.mirelor.hamahang.entities.HomeNewItem;
import com.mirelor.hamahang.entities.HomeNewList;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.RadioConductor;
import com.mirelor.hamahang.entities.Track;
import com.mirelor.hamahang.entities.User;
import com.mirelor.hamahang.fragments.AllListFragment;
import com.mirelor.hamahang.fragments.ArtistsFragment;
import com.mirelor.hamahang.fragments.BaseFragment;
import com.mirelor.hamahang.fragments.HomeFragment;
import com.mirelor.hamahang.fragments.ServerPlayListFragment;
import com.mirelor.hamahang.utils.Badger;
import com.mirelor.hamahang.utils.BusProvider;
import com.mirelor.hamahang.utils.CheckNetwork;
import com.mirelor.hamahang.utils.Config;
import com.mirelor.hamahang.utils.FileUtility;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.NetworkStatus;
import com.mirelor.hamahang.utils.NetworkUtil;
import com.mirelor.hamahang.utils.NetworkUtils;
import com.mirelor.hamahang.utils.SharedPreference;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.otto.Subscribe;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Pull-to-refresh calls onRefresh, which reruns loadFromNetwork. The service-binding interface
 * hands out the single audio connection object and the bound AudioPlayerService instance.
 */
public class MainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ServiceBindInterface {

    private static final String TAG = "MainActivity";
    /**
     * Request code sent with the storage permission request in verifyStoragePermissions.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together whenever either one is missing.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * The latest result given to load; each page fragment receives it through updateFromHomeData
     * when the adapter returns that page.
     */
    public OperationResult<HomeData> homeData;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    FirebaseAnalytics mFirebaseAnalytics;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private MyPagerAdapter adapter;
    private AudioPlayerService audioPlayerService;
    /**
     * Page fragments in tab order; must match lists in length and order, because the adapter reads
     * both by the same position.
     */
    private ArrayList<BaseFragment> fragments;
    /**
     * Tab titles and ids, parallel to fragments; its size is the adapter's page count.
     */
    private ArrayList<HomeList> lists;
    private ArrayList<HomeList> list;
    /**
     * Start and end of the current radio conductor window, parsed in UTC by loadRadio and copied
     * into the audio service.
     */
    Date currentFromDate, currentToDate;
    private Server server;
    private File homeDataFile;
    /**
     * Created lazily by getServiceConnection and set back to null on disconnect, so a later bind
     * gets a fresh connection object.
     */
    private AudioConnectionService audioConnectionService;
    private boolean exitByBack;
    /**
     * Re-entry guard for loadFromNetwork; cleared by the home-data callback, by its invalid-result
     * branch and by setOfflineLayout.
     */
    private boolean homeDataLoading;
    /**
     * Set by setOfflineLayout and cleared by loadFromNetwork; onPostResume reads it to announce
     * that connectivity has returned.
     */
    private boolean isOffline;
    @BindView(R.id.mainLayout)
    RelativeLayout mainLayout;
    @BindView(R.id.offlineLayout)
    RelativeLayout offlineLayout;

    /**
     * Version number reported by the server, compared with appVersion only in the optional-update
     * branch.
     */
    int serverVersion;
    int appVersion;
    /**
     * Dialog for an optional update, which offers a cancel button.
     */
    Dialog dialog;
    /**
     * Dialog for a forced update; it is made non-cancelable and its cancel button is hidden.
     */
    Dialog forceUpdateDialog;
    /**
     * Connectivity receiver registered in onCreate and unregistered in onDestroy.
     */
    CheckNetwork mReceiver;
    SharedPreference sharedPreference;
    Boolean forceUpdate = false;
    /**
     * Package name sent with the home-data and update requests; filled in by loadFromNetwork
     * before either request starts.
     */
    String PACKAGE_NAME;
    static final String trackingId = "ro.trackingId.com.huawei.appmarket";
    /**
     * Update location from the last update check, used by both dialogs' confirm buttons.
     */
    String downloadUrl;
    String appVersionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated views pick up its attributes.
        Functions.setAppTheme(getApplicationContext());
        setContentView(R.layout.activity_main);
        // Binding must come before the null check on swipeRefreshLayout below, or the listener
        // would never be attached.
        ButterKnife.bind(this);
        verifyStoragePermissions(this);
        // The server instance must exist before loadFromNetwork, which uses it for both requests.
        server = Server.getInstance(getApplicationContext());
        sharedPreference = new SharedPreference();

        tabs = findViewById(R.id.tabs);
        pager = findViewById(R.id.pager);

        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setOnRefreshListener(this);

        pager.setOffscreenPageLimit(0);

        // Both dialogs are created once without a title bar; their content is set only when the
        // update check answers.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        forceUpdateDialog = new Dialog(this);
        forceUpdateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Starts the home-data load and the update check in parallel.
        loadFromNetwork();
        mReceiver = new CheckNetwork(this);
        registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Asks the server to subscribe this device's push token. Success is recorded in shared
     * preferences, so onResume stops retrying.
     */
    private void subscribToFirbase() {
        server.subscribeFireBaseDeviceToken(new FutureCallback<OperationResult<Boolean>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<Boolean> result) {
                if (OperationResult.isOk(result, e)) {
                    // The flag is saved only when the server answers true; any other outcome
                    // leaves it unset, so the next onResume tries again.
                    if (result.getResult()) {
                        sharedPreference.setIS_DeviceToken_Subscribed(getApplicationContext(), true);
                        Log.e("Main", "subscribed");
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The status listener is detached before the service reference is dropped, so the service
        // stops calling into this activity.
        if (audioPlayerService != null)
            audioPlayerService.setStatusListener(null);
        unregisterReceiver(mReceiver);
        audioPlayerService = null;
        server = null;
        // Ends the app process once the teardown steps above have run.
        System.exit(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Retries the token subscription on every resume until the saved flag says it succeeded.
        if (!sharedPreference.getIS_DeviceToken_Subscribed(getApplicationContext())) {
            subscribToFirbase();
        }
        // Stops a refresh spinner that a pull started while the device was offline.
        if (getIntent() != null && NetworkUtils.getConnectivityStatus(this) == NetworkUtils.TYPE_NOT_CONNECTED && swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Registered here and unregistered in onPause, so bus events reach this activity only
        // between resume and pause.
        BusProvider.getAnyBuss().register(this);
        // Example: the offline grid was shown earlier and the device has since reconnected, so an
        // online NetworkStatus is posted for other subscribers.
        if (isOffline && NetworkUtil.getConnectivity(this)) {
            NetworkStatus networkStatus = new NetworkStatus();
            networkStatus.setOffline(false);
            BusProvider.getAnyBuss().post(networkStatus);
        }
        exitByBack = false;
    }

    @Subscribe
    public void onFinish(FinishedTrack currentDownloadTrack) {
        if (currentDownloadTrack.isCompleted()) {
            filldraweritems();
            Toast.makeText(this, currentDownloadTrack.getTrack().getTitle() + " " + getResources().getString(R.string.finish_download), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, currentDownloadTrack.getTrack().getTitle() + getResources().getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
        }
        // The home badge is refreshed whether the download succeeded or failed.
        updateHomeBadge();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getAnyBuss().unregister(this);
    }

    public void loadFromNetwork() {
        // A pull-to-refresh while a request is still running is ignored until the callback clears
        // the flag.
        if (homeDataLoading) return;
        homeDataLoading = true;
        isOffline = false;
        // Must be set before getHomeData and checkForceUpdate, which both send it to the server.
        PACKAGE_NAME = getApplicationContext().getPackageName();
        getHomeData();
        checkForceUpdate();
    }

    /**
     * Asks the server whether an update exists and, if so, shows the forced or optional update
     * dialog. The last two characters of the hard-set version name decide whether confirming
     * downloads an APK or opens the download URL.
     */
    private void checkForceUpdate() {

        server.forceUpdate(PACKAGE_NAME, new FutureCallback<OperationResult<ForceUpdateResult>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<ForceUpdateResult> result) {
                if (OperationResult.isOk(result, e)) {
                    downloadUrl = result.getResult().getDownloadURL();
                    appVersion = 112;
                    appVersionName = "2.8.5:21";

                    String match = null;
                    // the last two characters of the version name select how the update is installed
                    if (appVersionName != null && appVersionName.length() >= 2) {
                        // Trace: appVersionName "2.8.5:21" gives match "21", so confirming opens
                        // downloadUrl with ACTION_VIEW rather than downloading a file.
                        match = appVersionName.substring(appVersionName.length() - 2);
                    }

                    // Forced branch: the dialog cannot be dismissed, so the user can only confirm.
                    if (result.getResult().isForceUpdate()) {

                        forceUpdateDialog.setContentView(R.layout.exit_profile_dialog);

                        // Avoids calling show again when an earlier check already displayed this
                        // dialog.
                        if (!forceUpdateDialog.isShowing()) {
                            forceUpdateDialog.show();
                        }

                        TextView text = forceUpdateDialog.findViewById(R.id.text);
                        // Blocks dismissal by back press or outside touch; together with the
                        // hidden cancel button, confirm is the only way out.
                        forceUpdateDialog.setCancelable(false);
                        text.setText(getResources().getString(R.string.update_request));
                        Button yesBtn = forceUpdateDialog.findViewById(R.id.yesBtn);
                        yesBtn.setText(getResources().getString(R.string.confirm));
                        Button noBtn = forceUpdateDialog.findViewById(R.id.NoBtn);
                        ProgressBar progressBar = forceUpdateDialog.findViewById(R.id.progressBar);
                        TypedValue typedValue = new TypedValue();
                        // Tints the progress bar with the theme's MenuIcon color when that
                        // attribute resolves.
                        if (getTheme().resolveAttribute(R.attr.MenuIcon, typedValue, true)) {
                            progressBar.getIndeterminateDrawable().setColorFilter(typedValue.data, PorterDuff.Mode.SRC_ATOP);
                        }

                        noBtn.setVisibility(View.GONE);

                        // Copied into an effectively final local so the anonymous click listener
                        // can capture it.
                        String finalMatch = match;
                        yesBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Mode "20" downloads the APK with Ion to the path in
                                // R.string.local_address_apk, showing the progress bar meanwhile.
                                // It then opens the file with the package-archive MIME type,
                                // resets the update badge to 0 and ends the process.
                                if (finalMatch.equals("20")) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    Ion.with(getApplicationContext()).load(downloadUrl)
                                            .write(new File(getResources().getString(R.string.local_address_apk)))
                                            .setCallback(new FutureCallback<File>() {
                                                @Override
                                                public void onCompleted(Exception e, File file) {
                                                    progressBar.setVisibility(View.GONE);
                                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.app_download_finished), Toast.LENGTH_SHORT).show();
                                                    File apkFile = new File(getResources().getString(R.string.local_address_apk));
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                                                    startActivity(intent);
                                                    Badger.setUpdateBadge(MainActivity.this, 0);
                                                    updateHomeBadge();
                                                    System.exit(0);
                                                }
                                            });

                                } else if (finalMatch.equals("21")) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(downloadUrl)));

                                }
                            }
                        });

                    } else {
                        // Optional branch: the update URL is saved to preferences even when the
                        // server version is not newer.
                        serverVersion = result.getResult().getVersion();
                        new SharedPreference().saveAppUrl(downloadUrl, MainActivity.this);

                        appVersion = 112;
                        appVersionName = "2.8.5:21";
                        // Example: a server version of 113 against 112 shows the dialog; 112 or
                        // lower shows nothing.
                        if (serverVersion > appVersion) {
                            dialog.setContentView(R.layout.exit_profile_dialog);

                            if (!dialog.isShowing()) {
                                dialog.show();
                            }

                            TextView text = dialog.findViewById(R.id.text);
                            text.setText(getResources().getString(R.string.update_request));

                            Button yesBtn = dialog.findViewById(R.id.yesBtn);
                            yesBtn.setText(getResources().getString(R.string.confirm));

                            Button noBtn = dialog.findViewById(R.id.NoBtn);
                            noBtn.setText(getResources().getString(R.string.cancel));

                            ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
                            TypedValue typedValue = new TypedValue();
                            if (getTheme().resolveAttribute(R.attr.MenuIcon, typedValue, true)) {
                                progressBar.getIndeterminateDrawable().setColorFilter(typedValue.data, PorterDuff.Mode.SRC_ATOP);
                            }

                            // Cancel dismisses the dialog, sets the update badge to 1 so a
                            // reminder remains, then refreshes the home badge and drawer.
                            noBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    Badger.setUpdateBadge(MainActivity.this, 1);
                                    updateHomeBadge();
                                    filldraweritems();
                                }
                            });

                            server = Server.getInstance(getApplicationContext());

                            String finalMatch = match;
                            yesBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Same two install modes as the forced dialog, selected by the
                                    // same captured suffix.
                                    if (finalMatch.equals("20")) {
                                        progressBar.setVisibility(View.VISIBLE);
                                        Ion.with(getApplicationContext()).load(downloadUrl)
                                                .write(new File(getResources().getString(R.string.local_address_apk)))
                                                .setCallback(new FutureCallback<File>() {
                                                    @Override
                                                    public void onCompleted(Exception e, File file) {
                                                        progressBar.setVisibility(View.GONE);
                                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.app_download_finished), Toast.LENGTH_SHORT).show();
                                                        File apkFile = new File(getResources().getString(R.string.local_address_apk));
                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                                                        startActivity(intent);
                                                        Badger.setUpdateBadge(MainActivity.this, 0);
                                                        updateHomeBadge();
                                                        System.exit(0);
                                                    }
                                                });

                                    } else if (finalMatch.equals("21")) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(downloadUrl)));

                                    }

                                }
                            });
                        }
                    }
                }
            }
        });
    }

    @Subscribe
    public void onNotificationRecieve(Boolean isRecieved) {
        if (isRecieved) {
            updateHomeBadge();
            filldraweritems();
        }
    }

    /**
     * Shows cached home data at once when the cache file exists, then always requests fresh data
     * from the server. A valid response is cached, applied to the stored user profile, rendered
     * and followed by an offline-data sync.
     */
    public void getHomeData() {

        File homeDataFile = FileUtility.getHomeDataJsonFile(this);
        // No connection and no cache means there is nothing to render, so the offline grid is
        // shown and no request is made.
        if (NetworkUtils.getConnectivityStatus(getApplicationContext()) == NetworkUtils.TYPE_NOT_CONNECTED && !homeDataFile.exists()) {
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);
            setOfflineLayout();
            return;
        }

        if (homeDataFile != null && homeDataFile.exists()) {
            // A null read means the cache could not be parsed, so the screen stays as it was until
            // the network result arrives.
            OperationResult<HomeData> homeDataObject = FileUtility.readHomeDataJsonFile(homeDataFile);
            if (homeDataObject != null) {
                load(homeDataObject);
            }

            // The home tab is built as the last page, so this opens the screen on it.
            if (pager.getAdapter() != null)
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        }

        server.GetHomeData(PACKAGE_NAME, new FutureCallback<OperationResult<HomeData>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<HomeData> result) {
                try {
                    // An invalid result logs the user out and restarts from the splash screen.
                    if (OperationResult.isNotValid(result, e)) {
                        homeDataLoading = false;
                        Functions.kickOut(false, MainActivity.this, MainActivity.this);
                        Intent intent = new Intent(MainActivity.this, SplashActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // This second setFlags call replaces the first, so the intent carries only
                        // CLEAR_TASK and NEW_TASK, starting the splash screen in a fresh task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        return;
                    }

                    // A response with no lists is not applied, so any cached view already shown
                    // stays on screen.
                    if (OperationResult.isOk(result, e) && !result.getResult().getLists().isEmpty()) {

                        // The response is cached before rendering, so the next launch starts from
                        // this data.
                        writeHomeDataObject(result);

                        DBFunUserProfile dbFunUserProfile = new DBFunUserProfile();
                        //update user profile dates
                        User user = dbFunUserProfile.getUserData();
                        if (user != null) {

                            // Each credit date is copied only when present; a missing one keeps
                            // the value already stored for the user.
                            if (result.getResult().getCredit() != null && result.getResult().getCredit().getCreditDate() != null) {
                                user.setExpirationDate(result.getResult().getCredit().getCreditDate());
                            }
                            if (result.getResult().getCredit() != null && result.getResult().getCredit().getPersianCreditDate() != null) {
                                user.setPersianCreditDate(result.getResult().getCredit().getPersianCreditDate());
                            }
                            dbFunUserProfile.setUserData(user);
                        }

                        load(result);

                        if (pager.getAdapter() != null)
                            pager.setCurrentItem(pager.getAdapter().getCount() - 1);

                        Functions.syncOfflineData(getApplicationContext());
                    }
                } catch (Exception e1) {
                    Log.e(TAG, "Failed to process home data", e1);
                } finally {
                    homeDataLoading = false;
                    if (swipeRefreshLayout != null)
                        swipeRefreshLayout.setRefreshing(false);

                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Click handler for home cards: the HomeItem stored in the view's tag picks the target screen
     * and extras by its type string.
     */
    public void cardClick(View v) {

        HomeItem item = (HomeItem) v.getTag();

        Intent intentPlaylist = new Intent(this, AlbumTrackActivity.class);
        Intent intentArtist = new Intent(this, ArtistsActivity.class);
        intentPlaylist.putExtra("com.mirelor.type", item.getItemType());
        intentArtist.putExtra("com.mirelor.type", item.getItemType());

        // Types "1" and "3" open an album; "2" and "12" open an album at a track; "6" opens a
        // playlist with its description; "10" opens an artist. Any other type does nothing.
        switch (item.getItemType()) {

            case "1":
                intentPlaylist.putExtra("com.mirelor.albumid", item.getAlbumId());
                startActivity(intentPlaylist);
                break;
            case "2":
                intentPlaylist.putExtra("com.mirelor.trackid", item.getTrackId());
                intentPlaylist.putExtra("com.mirelor.albumid", item.getAlbumId());
                startActivity(intentPlaylist);
                break;
            case "12":
                intentPlaylist.putExtra("com.mirelor.trackid", item.getTrackId());
                intentPlaylist.putExtra("com.mirelor.albumid", item.getAlbumId());
                startActivity(intentPlaylist);
                break;
            case "3":
                intentPlaylist.putExtra("com.mirelor.albumid", item.getAlbumId());
                startActivity(intentPlaylist);
                break;
            case "6":
                intentPlaylist.putExtra("com.mirelor.playlistid", item.getId());
                intentPlaylist.putExtra("com.mirelor.playlistDescription", item.getDescription());
                startActivity(intentPlaylist);
                break;
            case "10":
                intentArtist.putExtra("com.mirelor.artistid", item.getId());
                startActivity(intentArtist);
                break;

        }
    }

    /**
     * Rebuilds the parallel fragments and lists from a home-data result, then creates or refreshes
     * the adapter and keeps the current page.
     */
    public void load(OperationResult<HomeData> result) {

        if (result != null) {
            // Records the fetch time as a string of epoch milliseconds.
            Config.lastDataFetchTime(MainActivity.this, "" + System.currentTimeMillis());
            fragments = new ArrayList<>();
            lists = new ArrayList<>();
            list = new ArrayList<>();
            homeData = result;

            offlineLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);

            // The artists page comes first; its tab id is the number of server lists, for example
            // 3 when the server sent three.
            ArtistsFragment artistsFragment = new ArtistsFragment();
            artistsFragment.requiresUpdate = true;

            fragments.add(artistsFragment);

            HomeList homeListArtists = new HomeList();
            homeListArtists.setId(homeData.getResult().getLists().size());

            String name = homeData.getResult().getArtists().getName();
            if (name == null) {
                name = getResources().getString(R.string.artists);
            }
            homeListArtists.setName(name);
            lists.add(homeListArtists);

            ServerPlayListFragment serverPlayListFragment = new ServerPlayListFragment();
            serverPlayListFragment.requiresUpdate = true;
            fragments.add(serverPlayListFragment);

            HomeList playlistlist = new HomeList();
            // The playlists page is second, with tab id 0.
            playlistlist.setId(0);

            String name2 = homeData.getResult().getPlaylists().getName();
            if (name2 == null) {
                name2 = getResources().getString(R.string.playlists);
            }

            playlistlist.setName(name2);
            lists.add(playlistlist);

            if (homeData.getResult() != null && homeData.getResult().getLists() != null) {

                // Server lists are added in reverse. Example: lists [A, B, C] give pages Artists,
                // Playlists, C, B, A, then Home, six in total.
                for (int i = 0; i < homeData.getResult().getLists().size(); i++)
                {
                    HomeList homeList = homeData.getResult().getLists().get(homeData.getResult().getLists().size() - i - 1);
                    AllListFragment allListFragment = new AllListFragment();
                    allListFragment.requiresUpdate = true;
                    Bundle bundle = new Bundle();
                    bundle.putString("trackTitle", homeList.getName());
                    bundle.putInt("id", homeList.getId());
                    allListFragment.setArguments(bundle);
                    fragments.add(allListFragment);
                    HomeList homeListAll = new HomeList();
                    homeListAll.setId(homeList.getId());
                    homeListAll.setName(homeList.getName());
                    lists.add(homeListAll);
                }
            }

            if (homeData.getResult() != null && homeData.getResult().getLists() != null) {

                // The home page is built last from the first server list. Its tab name comes from
                // the news section, falling back to R.string.home, and the tab entry is added only
                // when news is present.
                HomeList homeList = homeData.getResult().getLists().get(0);
                HomeFragment homeFragment = new HomeFragment();
                homeFragment.requiresUpdate = true;
                Bundle bundle = new Bundle();
                bundle.putString("trackTitle", homeList.getName());
                bundle.putInt("id", homeList.getId());
                homeFragment.setArguments(bundle);

                fragments.add(homeFragment);
                HomeList homeListAll = new HomeList();
                homeListAll.setId(homeList.getId());
                if (homeData.getResult().getNews() != null) {

                    String name1 = homeData.getResult().getNews().getName();
                    if (name1 == null) {
                        name1 = getResources().getString(R.string.home);
                    }

                    homeListAll.setName(name1);
                    lists.add(homeListAll);
                }
            }

            // The current page is remembered and restored below, so a reload does not move the
            // user to another tab.
            int page = pager.getCurrentItem();

            // The first load creates the adapter and binds the tab strip. Later loads notify both,
            // and every page is rebuilt because getItemPosition returns POSITION_NONE.
            if (adapter == null) {
                adapter = new MyPagerAdapter(getSupportFragmentManager());
                pager.setAdapter(adapter);
                tabs.setViewPager(pager);
            } else {
                adapter.notifyDataSetChanged();
                tabs.notifyDataSetChanged();
            }

            // The tab font is read from the bundled assets on each load.
            Typeface font = Typeface.createFromAsset(getAssets(), "IRAN-Sans.ttf");

            tabs.setTypeface(font, Typeface.NORMAL);
            tabs.setVisibility(View.VISIBLE);

            pager.setCurrentItem(page);
        }
    }

    public void setPage(int page) {
        pager.setCurrentItem(page);
    }

    /**
     * Jumps to the home tab; needs the adapter to be set already, because getAdapter is not
     * null-checked here.
     */
    public void lastPage() {
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
    }

    @Subscribe
    public void audioStart(final AudioStatusPack a) {
        if (a.getStatus() == 1) {
            if (searchView != null) {
                if (audioPlayerService != null) {
                    // Posting to the view's message queue runs miniPlayerLoad on the UI thread
                    // after the current work finishes.
                    searchView.post(new Runnable() {
                        @Override
                        public void run() {
                            miniPlayerLoad(audioPlayerService);
                        }
                    });
                }
            }
        }
    }

    @Subscribe
    public void audioPrepare(final AudioStatusPack a) {
        // Status 0 marks the service's current track as playing.
        if (a != null && a.getStatus() == 0 && audioPlayerService != null) {
            audioPlayerService.getTrack().setIsPlaying(true);
        }
    }

    @Override
    public ServiceConnection getServiceConnection() {

        if (audioConnectionService == null)
            audioConnectionService = new AudioConnectionService();

        return audioConnectionService;
    }

    @Override
    public void unbindAudioService() {
        // Unbinds only when a connection object exists; nothing is done otherwise.
        if (audioConnectionService != null)
            unbindService(audioConnectionService);
    }

    @Override
    public AudioPlayerService getAudioPlayerService() {
        return audioPlayerService;
    }

    @Override
    protected void onStop() {

        // Collapses the search view before stopping, so it reappears collapsed.
        if (searchView != null) {
            searchView.onActionViewCollapsed();
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // An open drawer or an expanded player panel is left to the base back handling. Otherwise
        // the splash screen is launched in a fresh task with the kill extra, and this activity
        // finishes.
        if (mDrawerLayout.isDrawerOpen(mDrawerWrapper)) {
            super.onBackPressed();
        } else if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            super.onBackPressed();
        } else {

            Intent i = new Intent(this, SplashActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("kill", true);
            startActivity(i);
            finish();

        }
    }

    /**
     * Shows the offline layout and fills its grid from the bundled offline item list.
     */
    public void setOfflineLayout() {

        // Clears the loading guard, since no request is pending on this path.
        homeDataLoading = false;
        isOffline = true;
        offlineLayout.setVisibility(View.VISIBLE);

        GridView listView = offlineLayout.findViewById(R.id.offlineListLV);

        BaseInflaterAdapter<HomeNewItem> offlineAdapter = new BaseInflaterAdapter<>(new OfflineItemInflater());

        for (HomeNewItem item : getOfflineList()) {
            offlineAdapter.addItem(item, false);
        }

        listView.setAdapter(offlineAdapter);
    }

    @Override
    public void onRefresh() {
        loadFromNetwork();
    }


    /**
     * Parses the bundled offline JSON asset. A TypeToken is used so Gson knows the generic type
     * OperationResult<HomeNewList>.
     */
    public List<HomeNewItem> getOfflineList() {
        String homeDatajson = readJson(this, "offline/offline.json");
        Gson gson = new Gson();
        OperationResult<HomeNewList> result = gson.fromJson(homeDatajson, new TypeToken<OperationResult<HomeNewList>>() {
        }.getType());
        return result.getResult().getItems();

    }

    /**
     * Reads an asset into one string, joining lines without separators, which is enough for JSON.
     * On an IOException it returns whatever was read so far, possibly an empty string.
     */
    public static String readJson(Context context, String fileName) {
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    /**
     * Fetches the radio schedule and, when the service is bound, starts playback of the first
     * conductor's track list at its current index and time offset.
     */
    public void loadRadio() {
        server = Server.getInstance(this);
        server.GetRadioConductor(new FutureCallback<OperationResult<List<RadioConductor>>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<List<RadioConductor>> result) {

                if (result != null && result.getStatus() != null) {
                    if (!result.getStatus().isSuccess()) {
                        // Status codes 3 and 4 log the user out and restart from the splash
                        // screen; any other failure status returns with no action.
                        if (result.getStatus().getStatusCode() == 3 || result.getStatus().getStatusCode() == 4) {
                            Functions.kickOut(false, MainActivity.this, MainActivity.this);
                            Intent intent = new Intent(MainActivity.this, SplashActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            return;
                        }
                        return;
                    }
                }

                // Continues only for a successful status with at least one conductor.
                if (result != null && result.getStatus() != null && result.getStatus().isSuccess() && result.getResult() != null && result.getResult().size() > 0) {
                    // Dates are parsed in UTC using the pattern month-day-year hour:minute:second,
                    // applied to the string form of each conductor date.
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    RadioConductor radioConductor = result.getResult().get(0);
                    RadioConductor radioConductorSecondary = result.getResult().size() > 1 ? result.getResult().get(1) : null;

                    if (radioConductor.getFromDate() != null) {
                        // The position index selects the starting track, and the position time
                        // becomes the service's initial seek offset.
                        int trackPlayPosition = radioConductor.getPositionIndex();
                        long trackId = radioConductor.getTracks().get(radioConductor.getPositionIndex()).getId();
                        List<Track> tracks = radioConductor.getTracks();
                        int currentPosition = radioConductor.getPositionTime();

                        try {
                            currentToDate = format.parse(radioConductor.getToDate().toString());
                            currentFromDate = format.parse(radioConductor.getFromDate().toString());
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }

                        // Every track in the list is flagged as a radio track before it reaches
                        // the service.
                        for (Track t : tracks) {
                            t.setIsRadioTrack(true);
                        }

                        // Only a bound service receives the radio list; otherwise the result is
                        // discarded.
                        if (audioPlayerService != null) {
                            audioPlayerService.conductorEndDate = currentToDate;
                            audioPlayerService.conductorFromDate = currentFromDate;
                            audioPlayerService.trackList = tracks;
                            audioPlayerService.setTrack(tracks.get(trackPlayPosition));
                            audioPlayerService.seekToInitial = currentPosition;
                            audioPlayerService.settings.shuffle = false;
                            // Current playback is stopped before the radio starts at the chosen
                            // index, with shuffle turned off.
                            audioPlayerService.stopPlayback();
                            audioPlayerService.playRemoteFile(trackPlayPosition);
                            miniPlayerLoad(audioPlayerService);
                        }
                    }
                }
            }
        });
    }

    /**
     * Serializes the result with Gson and overwrites the home-data cache file that getHomeData
     * reads back on the next load.
     */
    public void writeHomeDataObject(OperationResult<HomeData> result) {

        Gson gson = new Gson();
        String homeDataJson = gson.toJson(result);
        try {

            File file = FileUtility.getHomeDataJsonFile(getApplicationContext());
            // The finally block closes the writer even when the write fails; errors are only
            // printed.
            OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file));

            try {
                out.write(homeDataJson);
            } finally {
                out.close();
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean shouldAskPermission() {
        // True on API level 23 and above, where permissions are granted at runtime.
        return (Build.VERSION.SDK_INT > 22);
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        switch (permsRequestCode) {
            case 200:
                boolean writeAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                break;
        }
    }

    /**
     * Requests both storage permissions together when either is not yet granted.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission2 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * Serves pages from the activity's parallel fragments and lists, so it must only be used after
     * load has filled them.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // The tab title comes from the lists entry at the same index as the fragment.
            return lists.get(position).getName();
        }

        @Override
        public int getCount() {

            return lists.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Pushes the current homeData into the fragment before handing it to the pager.
            BaseFragment fragment = fragments.get(position);
            fragment.updateFromHomeData(homeData);
            return fragments.get(position);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            // Passes only non-null observers on to the base class.
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so a reload
            // replaces all fragments.
            return POSITION_NONE;
        }
    }

    /**
     * Connection used when binding the audio service; it stores the service instance and decides
     * what to show once bound.
     */
    private class AudioConnectionService implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // The binder is cast to the service's LocalBinder to reach the service instance in the
            // same process.
            AudioPlayerService.LocalBinder binder = (AudioPlayerService.LocalBinder) service;
            audioPlayerService = binder.getService();
            audioPlayerService.setStatusListener(AudioStatusHelper.getAudioStatusListener());
            isServiceBound = true;
            SharedPreference sharedPreference = new SharedPreference();
            // A loaded track restores the mini player. With no track, radio auto-plays only when
            // the saved radio auto-player preference is on.
            if (audioPlayerService.getTrack() != null)
                miniPlayerLoad(audioPlayerService);
            else {
                if (sharedPreference.getRadioAutoPlayer(getApplicationContext())) {
                    loadRadio();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the service and this connection so the next getServiceConnection call creates
            // a new one.
            isServiceBound = false;
            audioPlayerService = null;
            audioConnectionService = null;
        }
    }

}
