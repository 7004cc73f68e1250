/*
 * Builds the shared screen frame for the app's activities: toolbar, right-to-left navigation
 * drawer, search action view, loading/error overlay, home badge and a mini-player sliding panel.
 * The lifecycle ties these together. onCreate sets the theme and the recents entry. onStart starts
 * and binds SyncService and attaches the drawer and player fragments. onPostCreate finds the views
 * that the subclass layout must contain and wires the drawer. onResume binds the audio service
 * through the subclass's ServiceConnection, or shows the mini player. onPause unbinds audio and
 * onStop unbinds sync. Subclasses supply the audio service through getAudioPlayerService,
 * getServiceConnection and unbindAudioService.
 */
package com.mirelor.hamahang.activity;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.hamahang.Network.Download.SyncService;
import com.mirelor.hamahang.Network.Download.entities.SyncServiceConnected;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.audioplayer.ServiceKiller;
import com.mirelor.hamahang.fragments.DrawerFragment;
import com.mirelor.hamahang.fragments.PlayListFragment;
import com.mirelor.hamahang.fragments.PlayerFragment;
import com.mirelor.hamahang.utils.Badger;
import com.mirelor.hamahang.utils.BusProvider;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.ScreenUtils;
import com.mirelor.hamahang.utils.StringUtils;
import com.mirelor.hamahang.views.viewheplers.PanelTracker;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.lang.reflect.Field;
import java.util.Date;

public abstract class BaseActivity extends AppCompatActivity implements ServiceBindInterface {

    public DrawerLayout mDrawerLayout;
    protected LinearLayout mDrawerWrapper;
    protected SlidingUpPanelLayout slidingUpPanelLayout;
    /**
     * Guards binding in onResume and unbinding in onPause. This class only ever sets it to false.
     */
    protected boolean isServiceBound = false;
    /**
     * A new connection is made on each onStart and unbound in onStop, so binds and unbinds stay
     * paired.
     */
    protected SyncConnection syncConnection;
    /**
     * Set when SyncConnection connects and cleared when it disconnects; null until the bind
     * completes.
     */
    protected SyncService syncService;

    private static final String TAG = "BaseActivity";
    private TextView mainbadge;
    private FrameLayout mainbadgef;

    private ActionBarDrawerToggle mDrawerToggle;


    private Toolbar toolbar;
    private MenuItem searchMenuItem;
    SearchView searchView = null;
    private CharSequence mTitle;
    private CharSequence mDrawerTitle;

    /**
     * Both fragment references are dropped in onStop and restored in onStart, either from the
     * fragment manager by tag or as new instances.
     */
    private PlayerFragment playerFragment;
    private DrawerFragment drawerFragment;
    private SlidingUpPanelLayout.PanelSlideListener panelSlideListener;
    private FragmentManager fragmentManager;

    /**
     * Does nothing outside the onStart-to-onStop window, when drawerFragment is null.
     */
    public void filldraweritems()
    {
        if(drawerFragment != null)
            drawerFragment.fillNavigationDrawerItems();
    }

    /**
     * Needs the toolbar already installed as the support action bar, because it dereferences
     * getSupportActionBar(). The toggle swaps the title between mTitle and mDrawerTitle and
     * rebuilds the menu each time the drawer opens or closes.
     */
    void initNavigationDrawer() {

        mDrawerToggle = new ActionBarDrawerToggle(this,mDrawerLayout,toolbar,R.string.drawer_open,R.string.drawer_close){
            public void onDrawerClosed(View view) {
                    if(getSupportActionBar() != null) {
                        getSupportActionBar().setTitle(mTitle);
                    }
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                if(getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(mDrawerTitle);
                }
                invalidateOptionsMenu();
            }

        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setElevation(0);
    }

    /**
     * Keeps the title in mTitle so that closing the drawer restores it.
     */
    @Override
    public void setTitle(CharSequence title) {

        mTitle = title;
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mTitle);
        }

    }


    /**
     * Runs after the subclass's onCreate has set its layout, so the views looked up here must
     * exist in every subclass layout.
     */
    @Override protected  void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // mDrawerTitle is assigned only here, so an open drawer always shows the activity's
        // original title.
        mTitle = mDrawerTitle = getTitle();
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerWrapper = findViewById(R.id.left_drawer);

        toolbar = findViewById(R.id.toolbar);

        forceRTLIfSupported();

        // From API 20 up, the toolbar is padded down by the status bar height and the badge is
        // pushed by the same amount. For example, if 5dp becomes 10px and the status bar is 48px,
        // the badge's top margin is 58px.
        if(Build.VERSION.SDK_INT > 19){
            toolbar.setPadding(0,Functions.getStatusBarHeight(this),0,0);
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(findViewById(R.id.badgemainf).getLayoutParams());
            int mar = ScreenUtils.dpToPx(this,5);
            frameParams.setMargins(mar ,mar + Functions.getStatusBarHeight(this),mar,mar);
            findViewById(R.id.badgemainf).setLayoutParams(frameParams);
        }



        slidingUpPanelLayout = findViewById(R.id.sliding_layout);

        // Order matters: the action bar must exist before initNavigationDrawer uses it, and
        // syncState needs the toggle that call creates.
        setSupportActionBar(toolbar);
        initNavigationDrawer();
        mDrawerToggle.syncState();
        // The player panel stays hidden at height 0 until miniPlayerLoad gives it a height.
        slidingUpPanelLayout.setPanelHeight(0);
        // Changes the toolbar's private title view, found by reflection through
        // getActionBarTextView.
        getActionBarTextView().setTextSize(17);

        Functions.overrideFonts(this, getWindow().getDecorView().findViewById(android.R.id.content));

        mainbadge = findViewById(R.id.mainbadge);
        mainbadgef = findViewById(R.id.badgemainf);

        // onStart runs before onPostCreate, so drawerFragment has normally been set by
        // setupFragments by the time this runs.
        if(drawerFragment != null)
        {
            drawerFragment.setmDrawerLayout(mDrawerLayout);
            drawerFragment.setmDrawerWrapper(mDrawerWrapper);
        }
        Log.d(TAG, "onPostCreate: " + new Date().getTime());

    }

    /**
     * Reuses fragments the manager already holds under the "drawer" and "player" tags, so
     * recreation does not stack duplicates. The transactions run on a new thread. The drawer is
     * always replaced into left_drawer. The player goes into miniplayer only when the audio
     * service reports PLAYING. Any exception, including one from a null audio service, is
     * swallowed after the drawer commit.
     */
    private void setupFragments() {

        fragmentManager = getSupportFragmentManager();
        playerFragment = (PlayerFragment)fragmentManager.findFragmentByTag("player");
        if(playerFragment == null) {
            playerFragment = new PlayerFragment();
        }

        drawerFragment = (DrawerFragment)fragmentManager.findFragmentByTag("drawer");
        if(drawerFragment == null) {
            drawerFragment = new DrawerFragment();
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.left_drawer, drawerFragment,"drawer");
                    ft.commit();
                    if (playerFragment != null) {
                        if (getAudioPlayerService().status == AudioPlayerService.AudioStatus.PLAYING) {
                            ft = fragmentManager.beginTransaction();
                            ft.replace(R.id.miniplayer, playerFragment,"player");
                            ft.commit();
                        }
                    }
                }catch (Exception ex){

                }
            }
        });
        thread.start();

    }

    /**
     * The toolbar found here may not exist yet, since the subclass sets its layout after this
     * call; onPostCreate looks it up again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Functions.setAppTheme(this);
        toolbar = findViewById(R.id.toolbar);

        // On Lollipop and later, the recents entry shows the app icon on the theme's AppBG colour,
        // resolved from the current theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedValue typedValue = new TypedValue();
            this.getTheme().resolveAttribute(R.attr.AppBG, typedValue, true);
                    int color = typedValue.data;

            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.android_icon);

            ActivityManager.TaskDescription taskDesc = new ActivityManager.TaskDescription(
                    null,
                    icon,
                    color);
            setTaskDescription(taskDesc);
            icon.recycle();
        }
    }

    /**
     * The menu is cleared first, so the rebuilds caused by invalidateOptionsMenu on each drawer
     * toggle do not add duplicate search items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        searchView = new SearchView(getSupportActionBar().getThemedContext());

        in1 = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.search_in);
        in2 = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.search_in2);
        out = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.search_out);



        SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        // Iconifying only after the fade-out ends keeps the field visible while it animates away.
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                searchView.setIconified(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        menu.clear();
        menu.add("Search").setIcon(android.R.drawable.ic_menu_search)
                .setActionView(searchView)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);



        // Index 0 is the search item, since the menu was cleared just before it was added.
        searchMenuItem = menu.getItem(0);

        searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));


         searchView.setQueryHint(getResources().getText(R.string.search_hint));
        searchView.setIconifiedByDefault(true);


      ((ImageView)searchView.findViewById(R.id.search_close_btn)).setImageResource(R.drawable.ic_close_search);
        searchView.findViewById(R.id.search_plate).setBackgroundResource(R.drawable.search_background);
        // Lifting the default max width lets the expanded search field span the whole screen
        // width.
        int width = getResources().getDisplayMetrics().widthPixels;
        searchView.setMaxWidth(width);
        ((EditText)searchView.findViewById(R.id.search_src_text)).setTextColor(getResources().getColor(R.color.text_gray));
        ((EditText)searchView.findViewById(R.id.search_src_text)).setHintTextColor(getResources().getColor(R.color.text_gray));

        // Both branches behave the same except for the entry animation: in1 from API 17 and in2
        // below it.
        if (Build.VERSION.SDK_INT >= 17) {
            searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // Losing focus fades the field out and collapses the action view; gaining
                    // focus plays the entry animation.
                    if (!hasFocus) {
                        searchView.startAnimation(out);
                        searchMenuItem.collapseActionView();
                    } else {

                        searchView.startAnimation(in1);

                    }
                }
            });
        } else if (Build.VERSION.SDK_INT < 17) {

            searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus) {

                        searchView.startAnimation(out);
                        searchMenuItem.collapseActionView();

                    } else {
                        searchView.startAnimation(in2);


                    }
                }
            });
        }





        // handle when search clicked
        if(this instanceof SearchActivity) {
            // The title is checked once, at menu creation. A later click pre-fills the query with
            // the current toolbar title without submitting it.
            if (getSupportActionBar().getTitle() != null) {

                searchView.setOnSearchClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchView.setQuery(getSupportActionBar().getTitle(), false);
                    }
                });
            }
        }


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle consumes taps on the home button before any other handling.
        if (mDrawerToggle.onOptionsItemSelected(item))
            return true;

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starting the service as well as binding it keeps SyncService running after onStop unbinds.
     * It is stopped through tryToStop in onDestroy.
     */
    @Override
    protected void onStart() {
        super.onStart();

        syncConnection = new SyncConnection();
        Intent syncServiceIntent =  new Intent(getApplicationContext(), SyncService.class);
        startService(syncServiceIntent);
        bindService(syncServiceIntent,syncConnection, Context.BIND_AUTO_CREATE);

        setupFragments();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Fragment references are dropped here and looked up again by tag in the next onStart.
        unbindService(syncConnection);
        playerFragment = null;
        drawerFragment = null;
        System.gc();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the drawer toggle icon matched to the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }



    /**
     * Created in onCreateOptionsMenu; the search focus listeners use them.
     */
    Animation in1,out,in2;

    /**
     * Has three outcomes. Error only shows the error text on the MenuBG background. Loading only
     * shows the spinner on that background. Both true or both false clears the overlay to
     * transparent with both views hidden, so (true, true) hides everything. The spinner is tinted
     * with MenuIcon, and the click listener is attached in every case.
     */
    public void setErrorLoadingLayout(boolean error,boolean loading,View.OnClickListener errorClickListener){


        RelativeLayout loadingLayout=findViewById(R.id.loadingLayout);
        TextView errorView=findViewById(R.id.errorTxt);
        ProgressBar mainprogress=findViewById(R.id.mainProgressBar);

        TypedValue typedValue = new TypedValue();

        if (this.getTheme().resolveAttribute(R.attr.MenuIcon, typedValue, true)) {
            mainprogress.getIndeterminateDrawable().setColorFilter(typedValue.data, PorterDuff.Mode.SRC_ATOP);
        }
        errorView.setOnClickListener(errorClickListener);
        if(error && !loading){

            if (this.getTheme().resolveAttribute(R.attr.MenuBG, typedValue, true)) {
                loadingLayout.setBackgroundColor(typedValue.data);
            }

                errorView.setVisibility(View.VISIBLE);
                mainprogress.setVisibility(View.GONE);

        }
        else if(!error && loading){
            if (this.getTheme().resolveAttribute(R.attr.MenuBG, typedValue, true)) {
                loadingLayout.setBackgroundColor(typedValue.data);
            }

                mainprogress.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);

        }else{
            loadingLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            mainprogress.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing unless the service has a track. The fragment is attached only if not already
     * added, on a background thread with a fade. broadcastStatus then pushes the current state to
     * listeners, and the 50sdp height makes the panel visible.
     */
    public void miniPlayerLoad(AudioPlayerService player){

        if(player != null && player.getTrack() != null){

            if (playerFragment != null && !playerFragment.isAdded()) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            ft.setCustomAnimations(R.anim.fast_fade_in, R.anim.fast_fade_out);
                            ft.replace(R.id.miniplayer, playerFragment, "player");
                            ft.commit();
                        } catch (Exception ex) {

                        }
                    }
                });

                thread.start();

            }

            player.broadcastStatus();

            if(playerFragment != null)
                 playerFragment.setSlider(slidingUpPanelLayout);
            slidingUpPanelLayout.setPanelHeight(getResources().getDimensionPixelSize(R.dimen._50sdp));


            // onResume can call this repeatedly, so the old listener is removed first to keep
            // slide events from being posted more than once.
            if (panelSlideListener != null)
                slidingUpPanelLayout.removePanelSlideListener(panelSlideListener);
            slidingUpPanelLayout.addPanelSlideListener(panelSlideListener = new SlidingUpPanelLayout.PanelSlideListener() {
                PanelTracker panelTracker = new PanelTracker();
                @Override
                public void onPanelSlide(View panel, float slideOffset) {


                    panelTracker.setSlideOffset(slideOffset);
                    BusProvider.getUIBuss().post(panelTracker);
                }

                @Override
                public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                    // A slide can end below an offset of 1, so EXPANDED posts an exact 1 for
                    // subscribers.
                    if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                        panelTracker.setSlideOffset(1);
                        BusProvider.getUIBuss().post(panelTracker);
                    }

                }
            });
        }


    }

    /**
     * If the service has no track, it is unbound. Otherwise an unbound activity starts and binds
     * it through the subclass's connection, returning early when that connection is null. An
     * already bound activity shows the mini player. A null service takes the bind path.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: " + new Date().getTime());
        if(getAudioPlayerService() != null && getAudioPlayerService().getTrack() == null){
            if(isServiceBound){
                try{
                    unbindAudioService();
                }catch (Exception ex){
                    ex.printStackTrace();
                    isServiceBound = false;
                }

            }

        }else{
            if(!isServiceBound){
                if (getServiceConnection() == null)
                    return;
                Intent audioPlayerIntent = new Intent(getApplicationContext() , AudioPlayerService.class);
                startService(audioPlayerIntent);
                bindService(audioPlayerIntent,getServiceConnection(), Context.BIND_AUTO_CREATE);
            }else{
                if(getAudioPlayerService() != null)
                    miniPlayerLoad(getAudioPlayerService());
            }
        }

    }
    /**
     * drawerFragment was set in onStart, so it is non-null here. Each resume re-broadcasts audio
     * status and refreshes the badge and drawer items.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if(isServiceBound && getAudioPlayerService() != null)
         getAudioPlayerService().broadcastStatus();
        updateHomeBadge();
        drawerFragment.fillNavigationDrawerItems();
    }

    /**
     * Shows the count from Badger, passed through StringUtils.enNums2Fa, on the home badge.
     * BankActivity always hides it. Below API 17 the badge frame is forced to 18x18 pixels on the
     * left.
     */
    void updateHomeBadge(){

        if (Badger.getBadgeCount(this) > 0) {

            if (this instanceof BankActivity) {
                mainbadge.setVisibility(View.GONE);
                mainbadgef.setVisibility(View.GONE);
                return;
            }
            mainbadge.setVisibility(View.VISIBLE);
            mainbadgef.setVisibility(View.VISIBLE);

            if (Build.VERSION.SDK_INT < 17) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(18, 18);
                params.gravity = Gravity.LEFT;
                params.setMargins(2, 2, 0, 2);

                mainbadgef.setLayoutParams(params);
            }
            Badger.getBadgeCount(this);
            mainbadge.setText(StringUtils.enNums2Fa("" + Badger.getBadgeCount(this)));
        } else {
            mainbadge.setVisibility(View.GONE);
            mainbadgef.setVisibility(View.GONE);
        }

    }

    /**
     * The flag is cleared even if unbinding throws, so the next onResume tries to bind again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try{
            if (isServiceBound) {
                unbindAudioService();
                isServiceBound = false;
            }
        }catch (Exception ex){
            ex.printStackTrace();
            isServiceBound = false;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cleanup runs only when this activity is the task root: SyncService is asked to stop and
        // a ServiceKiller event is posted on the bus.
        if(isTaskRoot()) {
            if (syncService != null)
                syncService.tryToStop();
            BusProvider.getAnyBuss().post(new ServiceKiller());
            playerFragment = null;
            drawerFragment = null;
        }

    }

    /**
     * Back first closes an open drawer. Next, an expanded panel is collapsed, unless the
     * "playlist" fragment is showing, in which case default back handling runs. Otherwise default
     * back handling runs. Exceptions are logged instead of thrown.
     */
    @Override
    public void onBackPressed() {

        try {
            if (mDrawerLayout.isDrawerOpen(mDrawerWrapper)) {
                mDrawerLayout.closeDrawer(mDrawerWrapper);
            } else if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                PlayListFragment playListFragment = (PlayListFragment) fragmentManager.findFragmentByTag("playlist");
                if (playListFragment != null && playListFragment.isAdded())
                    super.onBackPressed();
                else
                    slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            } else {
                super.onBackPressed();
            }

        }catch (Exception ex){
            Log.d(TAG, ex.getMessage().toString());
        }
    }



    /**
     * Reads Toolbar's private mTitleTextView by reflection and returns null if that field is
     * missing or inaccessible.
     */
    public TextView getActionBarTextView() {
        TextView titleTextView = null;

        try {
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            titleTextView = (TextView) f.get(toolbar);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
        return titleTextView;
    }

    @Override
    public SyncService getSyncService() {

         return syncService;
    }

    /**
     * Gets the service through the binder on connect and posts SyncServiceConnected, so
     * subscribers know getSyncService now returns it.
     */
    class SyncConnection implements ServiceConnection{

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            syncService = ((SyncService.SyncServiceBinder) service).getService();
            BusProvider.getAnyBuss().post(new SyncServiceConnected());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            syncService = null;
        }
    }


    /**
     * From API 17 the whole window is laid out right-to-left regardless of the device locale;
     * older versions are left unchanged.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void forceRTLIfSupported()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

}
