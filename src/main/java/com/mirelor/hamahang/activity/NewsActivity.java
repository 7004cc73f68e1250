/*
 * Shows a single news item fetched by id. onCreate sizes the header to 11/23 of the screen width,
 * adds a scroll listener that toggles a compact title bar and starts the network request. On
 * success the response fields are copied into newObj. updateUI then fills the texts, and loadImage
 * fetches a photo sized to the header and shows it blurred. The activity also supplies
 * BaseActivity's audio hooks through one lazily created service connection, which stores the bound
 * AudioPlayerService and loads the mini player. onResume reads the push flag that onBackPressed
 * uses.
 */
package com.mirelor.hamahang.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.audioplayer.AudioStatusHelper;
import com.mirelor.hamahang.audioplayer.AudioStatusPack;
import com.mirelor.hamahang.entities.New;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.utils.Constants;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.ScreenUtils;
import com.mirelor.hamahang.utils.StringUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.otto.Subscribe;

public class NewsActivity extends BaseActivity {
    private static final String TAG = "NewsActivity";

    @BindView(R.id.header)
    RelativeLayout headerLayout;
    @BindView(R.id.detailsLayoutTop)
    LinearLayout detailsLayoutTop;

    @BindView(R.id.detailInformationLayout)
    LinearLayout detailsLayout;

    @BindView(R.id.mainLayout)
    RelativeLayout mainLayout;
    @BindView(R.id.titleTV)
    TextView titleTV;
    @BindView(R.id.subtitleTV)
    TextView subtitleTV;
    @BindView(R.id.titleTVTop)
    TextView titleTVTop;
    @BindView(R.id.subtitleTVTop)
    TextView subtitleTVTop;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.imgBg)
    ImageView imgBg;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.bodyTV)
    TextView bodyTV;

    /**
     * Read from the "NewsId" extra, defaulting to 1 when that key is absent.
     */
    long newsId;
    /**
     * Built from the server response in loadFromNetwork. It is null until a request succeeds, and
     * updateUI relies on it being set.
     */
    New newObj;
    private Server server;


    Boolean pushNotification = false;
    /**
     * Created lazily by getServiceConnection and cleared on disconnection, so the next call builds
     * a new one.
     */
    private AudioConnectionService audioConnectionService;
    /**
     * Non-null only while the service is connected. The audio subscribers check it before using
     * it.
     */
    private AudioPlayerService audioPlayerService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Functions.setAppTheme(getApplicationContext());
        setContentView(R.layout.activity_news);
        new GoogleAnalytics(this).updateAnalytics(this.getClass().getName());
        ButterKnife.bind(this);
        // The launching intent must carry extras, because getExtras() is dereferenced directly.
        newsId = getIntent().getExtras().getLong("NewsId", 1l);
        // The compact title bar starts hidden and appears only through the scroll listener.
        detailsLayoutTop.setVisibility(View.INVISIBLE);
        Functions.overrideFonts(this, mainLayout);

        // The header height is the integer result of width * 11 / 23. For example, a 1080px-wide
        // screen gives 11880 / 23 = 516px. The same formula is used for the scroll threshold and
        // the image request.
        headerLayout.getLayoutParams().height = ScreenUtils.getScreenWidthPx(this) * 11 / 23;

        // Show the compact title bar once the header and details have scrolled out of view
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The threshold is the header height plus the measured details block. For example,
                // 516 + 200 = 716, so the top bar shows from scrollY 717 upward.
                if (scrollView.getScrollY() > (ScreenUtils.getScreenWidthPx(NewsActivity.this) * 11 / 23 + detailsLayout.getMeasuredHeight())) {
                    detailsLayoutTop.setVisibility(View.VISIBLE);
                } else {
                    detailsLayoutTop.setVisibility(View.INVISIBLE);
                }

            }
        });

        loadFromNetwork();


    }

    @Subscribe
    public void onNotificationRecieve(Boolean success) {
        // Only a true payload refreshes the home badge and the drawer items.
        if (success) {
            updateHomeBadge();
            filldraweritems();
        }
    }

    void loadFromNetwork() {
        // The second flag is set to true before the request, and the callback resets it to false
        // whatever the outcome.
        setErrorLoadingLayout(false, true, null);
        server = Server.getInstance(NewsActivity.this);
        server.GetNewsDetails(newsId, new FutureCallback<OperationResult<New>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<New> result) {
                setErrorLoadingLayout(false, false, null);
                if (OperationResult.isOk(result, e)) {
                    // Only the title, subtitle, photo URL and body text are copied into a fresh
                    // object. Other fields of the response are not kept.
                    newObj = new New();
                    newObj.setTitle(result.getResult().getTitle());
                    newObj.setSubTitle(result.getResult().getSubTitle());
                    newObj.setPhotoUrl(result.getResult().getPhotoUrl());
                    newObj.setBodyText(result.getResult().getBodyText());

                    updateUI();
                } else if (OperationResult.isNotValid(result, e)) {
                    // For an invalid result, kickOut runs and SplashActivity is started as the
                    // root of a new, cleared task.
                    Functions.kickOut(false, NewsActivity.this, NewsActivity.this);
                    Intent intent = new Intent(NewsActivity.this, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    // Any other failure opens MainActivity without finishing this activity.
                    Intent intent = new Intent(NewsActivity.this, MainActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    void updateUI() {
        mainLayout.setVisibility(View.VISIBLE);
        TypedValue typedValue = new TypedValue();
        // The background changes only if the theme defines NodeCaptionBG. Otherwise the scroll
        // view keeps its layout colour.
        if (getTheme().resolveAttribute(R.attr.NodeCaptionBG, typedValue, true)) {
            scrollView.setBackgroundColor(typedValue.data);
        }
        titleTV.setText(StringUtils.enNums2Fa(newObj.getTitle()));
        titleTVTop.setText(StringUtils.enNums2Fa(newObj.getTitle()));
        subtitleTV.setText(StringUtils.enNums2Fa(newObj.getSubTitle()));
        subtitleTVTop.setText(newObj.getSubTitle());
        // The body text is optional. When it is null, the text view keeps its layout content.
        if (newObj.getBodyText() != null)
            bodyTV.setText(StringUtils.enNums2Fa(newObj.getBodyText()));

        loadImage(newObj);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Functions(this).logEventFirebase(this.getClass().getSimpleName());
        if (getIntent() != null && getIntent().getExtras() != null) {
            pushNotification = getIntent().getExtras().getBoolean(Constants.PUSH_NOTIFICATION, false);
        }
    }

    void loadImage(New newObj) {
        // Requests an image sized to the header: screen width by width * 11 / 23.
        String imageSize = ScreenUtils.makeImgUrlForSize(this, newObj.getPhotoUrl(), ScreenUtils.getScreenWidthPx(this), ScreenUtils.getScreenWidthPx(this) * 11 / 23);
        Ion.with(this)
                .load(imageSize).asBitmap().setCallback(new FutureCallback<Bitmap>() {
            @Override
            public void onCompleted(Exception e, Bitmap result) {
                // A failed load yields a null bitmap and leaves the view unchanged. A loaded
                // bitmap goes through fastblur with radius 1 before it is shown.
                if (result != null) {
                    image.setImageBitmap(ScreenUtils.fastblur(result, 1));
                }
            }
        });
    }

    @Subscribe
    public void audioStart(AudioStatusPack status) {
        // Reacts only to status 1 with a connected service. The reload is posted through a view so
        // that it runs on the UI thread.
        if (status.getStatus() == 1 && audioPlayerService != null) {
            searchView.post(new Runnable() {
                @Override
                public void run() {
                    miniPlayerLoad(audioPlayerService);
                }
            });

        }
    }
    @Subscribe
    public void audioPrepare(AudioStatusPack status) {
        // Status 0 flags the current track as playing, but only once the service is connected.
        if (status.getStatus() == 0 && audioPlayerService != null) {
            audioPlayerService.track.setIsPlaying(true);
        }
    }

    @Override
    public ServiceConnection getServiceConnection() {
        // One connection object is reused for every bind and unbind until the service disconnects.
        if (audioConnectionService == null) {
            audioConnectionService = new AudioConnectionService();
        }
        return audioConnectionService;
    }


    @Override
    public void unbindAudioService() {
        // Skips unbinding when no connection has been created yet.
        if (audioConnectionService != null)
            unbindService(audioConnectionService);
    }

    @Override
    public AudioPlayerService getAudioPlayerService() {
        return audioPlayerService;
    }


    @Override
    public void onBackPressed() {
        if (pushNotification) {
            Intent intent = new Intent(NewsActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();

        }
    }

    private class AudioConnectionService implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only for AudioPlayerService's local binder, so the bound service must
            // run in this process.
            AudioPlayerService.LocalBinder binder = (AudioPlayerService.LocalBinder) service;
            audioPlayerService = binder.getService();
            isServiceBound = true;
            // Attaches the shared status listener first, then loads the mini player with the newly
            // connected service.
            audioPlayerService.setStatusListener(AudioStatusHelper.getAudioStatusListener());
            miniPlayerLoad(audioPlayerService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears all three references, so the audio subscribers skip their work and
            // getServiceConnection builds a new connection.
            isServiceBound = false;
            audioPlayerService = null;
            audioConnectionService = null;
        }
    }


}
