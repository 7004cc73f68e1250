/*
 * Shows the entrance screen, with a cover image and an enter button that opens
 * RegisterActivationPayment, and keeps SyncService bound while the fragment is started.
 * onCreateView inflates the layout and hands it to setUi, which wires the views, analytics, the
 * progress bar tint and the button. onStart starts and binds SyncService through a fresh
 * SyncConnection, whose callback stores the service that getSyncService returns. onStop unbinds
 * that same connection, so each onStop depends on the bind done in the onStart before it. The
 * audio members of ServiceBindInterface return null or do nothing.
 */
package com.mirelor.hamahang.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.mirelor.hamahang.Network.Download.SyncService;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.activity.RegisterActivationPayment;
import com.mirelor.hamahang.activity.ServiceBindInterface;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.SharedPreference;

public class EntranceFragment extends Fragment implements ServiceBindInterface {

    /**
     * Request code passed to requestPermissions; the permission result callback receives this same
     * value.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    ImageView coverIV;
    boolean isValid = true;
    /**
     * Both storage permissions go into one array so a single prompt asks for them together.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    Button enterBtn;
    Server server;
    ProgressBar progressBar;
    SharedPreference sharedPreference;
    protected SyncService syncService;
    protected SyncConnection syncConnection;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_entrance, container, false);
        setUi(view);
        return view;
    }

    /**
     * Static helper that only asks when needed; the request is asynchronous, so the answer arrives
     * later in the activity's permission result callback, not as a return value.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write and read permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission2 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The prompt appears if either permission is missing, and it then asks for both.
        if (permission != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Logs the screen name each time the fragment resumes, not only when it is first created.
        new Functions(getActivity()).logEventFirebase(getClass().getSimpleName());
    }
    private void setUi(View view) {
        sharedPreference = new SharedPreference();

        enterBtn = view.findViewById(R.id.enterBtn);
        coverIV = view.findViewById(R.id.coverIV);

        GoogleAnalytics googleAnalytics = new GoogleAnalytics(getContext());
        googleAnalytics.updateAnalytics(getClass().getName());
        Functions.overrideFonts(getContext(), enterBtn);

        progressBar = view.findViewById(R.id.progressBar);
        TypedValue typedValue = new TypedValue();
        // The tint is applied only when the current theme defines the Icon attribute; otherwise
        // the drawable keeps its default colour. Passing true resolves references, so
        // typedValue.data holds the final colour value.
        if (getActivity().getTheme().resolveAttribute(R.attr.Icon, typedValue, true)) {
            int color = typedValue.data;
            progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }

        // Glide ties the image load to the activity's lifecycle.
        Glide.with(getActivity()).load(R.drawable.entrance_image).into(coverIV);


        enterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RegisterActivationPayment.class);
                // Marks the launch as coming from the entrance screen for
                // RegisterActivationPayment.
                intent.putExtra("fromEntranceActivity", true);
                startActivity(intent);
            }
        });
    }


    @Override
    public AudioPlayerService getAudioPlayerService() {
        return null;
    }

    @Override
    public SyncService getSyncService() {
        // Stays null until onServiceConnected runs, which happens asynchronously some time after
        // bindService in onStart.
        return syncService;
    }

    @Override
    public ServiceConnection getServiceConnection() {
        return null;
    }

    @Override
    public void unbindAudioService() {

    }
    @Override
    public void onStart() {
        super.onStart();
        // A new connection object is made on each start, and onStop unbinds exactly this object.
        syncConnection = new SyncConnection();
        Intent intent = new Intent(getActivity(), SyncService.class);
        // Starting the service before binding keeps it running after the unbind in onStop, because
        // a started service outlives its bindings.
        getActivity().startService(intent);
        getActivity().bindService(intent, syncConnection, Context.BIND_AUTO_CREATE);
    }
    @Override
    public void onStop() {

        super.onStop();
        getActivity().unbindService(syncConnection);
    }
    class SyncConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast works only if SyncService returns a SyncServiceBinder from its onBind.
            syncService = ((SyncService.SyncServiceBinder)service).getService();

        }
        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    }


}
