/*
 * Shows a single themed layout with app fonts, logs its screen name on each resume, and listens on
 * the shared bus only while in the foreground. The audio service hooks required by BaseActivity
 * return null or do nothing. A true notification event refreshes the home badge and the drawer
 * items.
 */
package com.mirelor.hamahang.activity;

import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.Menu;

import com.mirelor.hamahang.R;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.utils.BusProvider;
import com.mirelor.hamahang.utils.Functions;
import com.squareup.otto.Subscribe;

public class RightelActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Functions.setAppTheme(getApplicationContext());
        setContentView(R.layout.activity_rightel);
        Functions.overrideFonts(this, findViewById(R.id.mainLayout));


    }


    @Override
    protected void onResume() {
        super.onResume();
        new Functions(this).logEventFirebase(RightelActivity.this.getClass().getSimpleName());
    }

    @Override
    public AudioPlayerService getAudioPlayerService() {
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
    protected void onPostResume() {
        super.onPostResume();
        // Registered here and unregistered in onPause, so events are delivered only between these
        // two callbacks.
        BusProvider.getAnyBuss().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getAnyBuss().unregister(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items appear.
        return true;
    }

    @Subscribe
    public void onNotificationRecieve(Boolean received) {
        // A false event is ignored.
        if (received) {
            updateHomeBadge();
            filldraweritems();
        }
    }

}
