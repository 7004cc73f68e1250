/*
 * An about screen. On creation it applies the theme, inflates the layout, reports the screen to
 * analytics and wires two views to open configured URLs in WebviewActivity. Its audio service
 * hooks return null or do nothing, so it binds no player. Between onPostResume and onPause it is
 * registered on the event bus, where a true Boolean event refreshes the home badge and drawer
 * items.
 */
package com.mirelor.hamahang.activity;

import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.utils.BusProvider;
import com.mirelor.hamahang.utils.Functions;
import com.squareup.otto.Subscribe;

public class AboutUsActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The theme must be applied before setContentView so that the inflated views use it.
        Functions.setAppTheme(this);
        setContentView(R.layout.activity_about_us);

        GoogleAnalytics analytics = new GoogleAnalytics(this);
        analytics.updateAnalytics(getClass().getName());

        TextView activation_rul_text = findViewById(R.id.activation_rul_text);
        activation_rul_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri= Uri.parse(getResources().getString(R.string.url_activation_rul));
                Intent intent= new Intent(AboutUsActivity.this, WebviewActivity.class);
                // The link is passed as the "url" string extra, not as the intent's data.
                intent.putExtra("url", getResources().getString(R.string.url_activation_rul));
                startActivity(intent);
            }
        });


        ImageView hoodad_icon = findViewById(R.id.hoodad);
        hoodad_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri= Uri.parse(getResources().getString(R.string.url_hoodad));
                Intent intent= new Intent(AboutUsActivity.this,
                        WebviewActivity.class);
                intent.putExtra("url", getResources().getString(R.string.url_hoodad));
                startActivity(intent);

            }
        });

        // Replace the default fonts in the layout with the app's fonts
        Functions.overrideFonts(this, findViewById(R.id.mainLayout));

    }

    @Override
    public AudioPlayerService getAudioPlayerService() {
        // No audio player service is bound by this screen, so both service getters return null and
        // unbind does nothing.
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
        // Returns true without inflating any items, so the options menu stays empty.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Functions functions = new Functions(this);
        functions.logEventFirebase(getClass().getSimpleName());
    }



    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Registration here is paired with unregister in onPause, so events arrive only while the
        // screen is in the foreground.
        BusProvider.getAnyBuss().register(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getAnyBuss().unregister(this);
    }

    @Subscribe
    public void onNotificationRecieve(Boolean isDownloadFragment){
        // A false value is ignored, and a null payload would throw here on unboxing.
        if(isDownloadFragment) {
            updateHomeBadge();
            filldraweritems();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}
