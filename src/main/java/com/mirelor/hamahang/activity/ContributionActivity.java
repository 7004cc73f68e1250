/*
 * Shows a screen with one button that opens the contribution web page in WebviewActivity. onCreate
 * applies the theme, inflates the layout, sends an analytics update and binds views with
 * ButterKnife, and only then wires the button and fonts. Between onPostResume and onPause the
 * activity is registered on the Otto bus, so a Boolean event posted there can refresh the home
 * badge and drawer items. The audio-service hooks inherited from BaseActivity return null or do
 * nothing here.
 */
package com.mirelor.hamahang.activity;

import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.utils.BusProvider;
import com.mirelor.hamahang.utils.Functions;
import com.squareup.otto.Subscribe;

public class ContributionActivity extends BaseActivity {


    @BindView(R.id.btn_hamkari)
    Button hamkari_txt ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Functions.setAppTheme(getApplicationContext());
        setContentView(R.layout.activity_contribution);

        GoogleAnalytics analytics = new GoogleAnalytics(this);
        analytics.updateAnalytics(getClass().getName());
        // ButterKnife.bind must run before hamkari_txt is touched below; until then the field is
        // null and setOnClickListener would throw a NullPointerException.
        ButterKnife.bind(this);


        hamkari_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri.parse(getResources().getString(R.string.url_contribution));
                Intent intent = new Intent(ContributionActivity.this, WebviewActivity.class);
                // The page address is passed under the "url" key, taken from the same string
                // resource parsed above.
                intent.putExtra("url", getResources().getString(R.string.url_contribution));
                startActivity(intent);
            }
        });


        Functions.overrideFonts(this, findViewById(R.id.mainLayout));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added; returning true only tells the framework the menu may be shown, and
        // an empty menu shows nothing.
        return true;
    }

    /**
     * Otto delivers Boolean events here only while the activity is registered, from onPostResume
     * until onPause; false is ignored, and true reloads the badge and drawer items.
     */
    @Subscribe
    public void onNotificationRecieve(Boolean refresh) {
        if (refresh) {
            updateHomeBadge();
            filldraweritems();


        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Paired with the unregister in onPause, so bus events reach this screen only while it is
        // in the foreground.
        BusProvider.getAnyBuss().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Functions functions = new Functions(this);
        // Logs a screen event named after this class's simple name on every resume, not only the
        // first.
        functions.logEventFirebase(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getAnyBuss().unregister(this);
    }

    @Override
    public ServiceConnection getServiceConnection() {
        return null;
    }

    @Override
    public AudioPlayerService getAudioPlayerService() {
        return null;
    }

    @Override
    public void unbindAudioService() {

    }
}
