/*
 * Builds its layout in code, with a toolbar above a container that takes the remaining height.
 * Back presses and menu items are routed by the class of the fragment tagged "Current", checked
 * against four record and play-recorded types. Any other fragment, or none, gets the default
 * activity behaviour. The start fragment is added only on a fresh launch, never when the activity
 * is recreated from saved state.
 */
package com.mirelor.hamahang.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mirelor.hamahang.R;
import com.mirelor.hamahang.fragments.karaoke.KaraokePlayRecordedFragment;
import com.mirelor.hamahang.fragments.karaoke.KaraokeRecordFragment;
import com.mirelor.hamahang.fragments.karaoke.KaraokeStartFragment;
import com.mirelor.hamahang.fragments.lipsync.LipSyncStartFragment;
import com.mirelor.hamahang.fragments.lipsync.LipsyncPlayRecordedFragment;
import com.mirelor.hamahang.fragments.lipsync.LipsyncRecordFragment;

/**
 * Hosts one karaoke or lipsync take in fragment_container: the start fragment chosen by the
 * "Type" extra ("karaoke" or "lipSync") gets the "id" and "object" extras, and each fragment
 * hands on to the next under the tag "Current". Back and the menu go to the record and
 * play-recorded fragments, whose dialogs finish this screen.
 */
public class SingingContainerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        // The fragment transactions here target the container through this resource id.
        container.setId(R.id.fragment_container);
        // Zero height with weight 1 gives the container all the height the toolbar leaves.
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        // This call must come after setContentView so the toolbar in the layout acts as the action
        // bar and its item selections reach onOptionsItemSelected.
        setSupportActionBar(toolbar);

        // On recreation the fragment manager restores the current fragment itself. Replacing it
        // here would throw away the restored step and begin again at the start fragment.
        if (savedInstanceState != null)
            return;
        // Any Type other than exactly "lipSync", including a missing extra, starts karaoke.
        Fragment start = "lipSync".equals(getIntent().getStringExtra("Type"))
                ? new LipSyncStartFragment() : new KaraokeStartFragment();
        Bundle args = new Bundle();
        // A missing id extra arrives as 0, and a missing object extra arrives as null.
        args.putLong("id", getIntent().getLongExtra("id", 0));
        args.putString("object", getIntent().getStringExtra("object"));
        start.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, start, "Current")
                .commit();
    }

    @Override
    public void onBackPressed() {
        // This is null when no fragment carries the tag, and then the final else applies.
        Fragment current = getSupportFragmentManager().findFragmentByTag("Current");
        // Each branch passes the fragment manager so the fragment can act on it itself; start
        // fragments fall through to the default handling.
        if (current instanceof KaraokeRecordFragment) {
            ((KaraokeRecordFragment) current).backPressed(getSupportFragmentManager());
        } else if (current instanceof KaraokePlayRecordedFragment) {
            ((KaraokePlayRecordedFragment) current).backPressed(getSupportFragmentManager());
        } else if (current instanceof LipsyncRecordFragment) {
            ((LipsyncRecordFragment) current).backPressed(getSupportFragmentManager());
        } else if (current instanceof LipsyncPlayRecordedFragment) {
            ((LipsyncPlayRecordedFragment) current).backPressed(getSupportFragmentManager());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment current = getSupportFragmentManager().findFragmentByTag("Current");
        // Any of the four routed fragments consumes the item and true is returned. Otherwise the
        // superclass decides.
        if (current instanceof KaraokeRecordFragment) {
            ((KaraokeRecordFragment) current).optionItem(item, getSupportFragmentManager());
        } else if (current instanceof KaraokePlayRecordedFragment) {
            ((KaraokePlayRecordedFragment) current).optionItem(item, getSupportFragmentManager());
        } else if (current instanceof LipsyncRecordFragment) {
            ((LipsyncRecordFragment) current).optionItem(item, getSupportFragmentManager());
        } else if (current instanceof LipsyncPlayRecordedFragment) {
            ((LipsyncPlayRecordedFragment) current).backPressed(getSupportFragmentManager());
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
