/*
 * On process start this turns on Firebase analytics, sets up Realm, Firebase, Google Analytics and
 * Crashlytics, and runs the database migration on the main thread. It then starts an asynchronous
 * server request whose success sets the app theme. It marks first play and first sync as pending
 * and, if no Firebase token is stored, resets the instance id off the main thread. It then
 * recaches songs on a second one-thread executor.
 */
package com.mirelor.hamahang;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mirelor.hamahang.Network.Download.TrackSync;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.Parse.ParseUtil;
import com.mirelor.hamahang.database.Function.DBMigration;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.utils.SharedPreference;
import com.koushikdutta.async.future.FutureCallback;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Application extends android.app.Application {
	Server server;
	SharedPreference sharedPreference;
	FirebaseAnalytics firebaseAnalytics;

	@Override
	public void onCreate() {
		super.onCreate();

		firebaseAnalytics = FirebaseAnalytics.getInstance(this);
		firebaseAnalytics.setAnalyticsCollectionEnabled(true);

        // Realm.init must precede any Realm access in the process; here it runs before the
        // migration and the background recache.
        Realm.init(this);

		FirebaseApp.initializeApp(getApplicationContext());
		GoogleAnalytics.getInstance(this);

		Fabric.with(this, new Crashlytics());
        new DBMigration().Migrate(getApplicationContext());

		server = Server.getInstance(getApplicationContext());
		// The theme changes only when isOk accepts both the exception and the result; on failure
		// the current theme stays.
		server.GetPersonDetails(new FutureCallback<OperationResult<Boolean>>() {
			@Override
			public void onCompleted(Exception e, OperationResult<Boolean> result) {
				if (OperationResult.isOk(result, e))
					ParseUtil.setAppTheme(getApplicationContext(), result.getStatus().getNetworkType());
			}
		});

		ParseUtil.setFirstPlay(true);
		ParseUtil.setFirstSync(true);

		sharedPreference = new SharedPreference();
		// No stored token yet: reset the instance id so a fresh token gets issued
		if (sharedPreference.getFirebase_Token(getApplicationContext()) == null) {
			// deleteInstanceId blocks on network I/O, so it runs on this worker rather than in
			// onCreate.
			ExecutorService tokenExecutor = Executors.newFixedThreadPool(1);
			tokenExecutor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						FirebaseInstanceId.getInstance().deleteInstanceId();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			// shutdown lets the already queued task finish and then frees the thread.
			tokenExecutor.shutdown();

		}

		ExecutorService recacheExecutor = Executors.newFixedThreadPool(1);
		recacheExecutor.execute(new Runnable() {
			@Override
			public void run() {
				TrackSync instance = TrackSync.getInstance(getApplicationContext());
				// getInstance may return null here, and in that case no recache is done.
				if (instance != null)
					instance.recacheAllSongs();
			}
		});
		recacheExecutor.shutdown();


	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}
