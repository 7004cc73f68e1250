/*
 * Sets up two low-importance notification channels for Android O and later and builds
 * notifications for each. The constructor registers both channels through a lazily fetched
 * NotificationManager. The two builder methods then produce Notification.Builder instances bound
 * to one channel or the other, and notify posts a built notification. Every public entry point is
 * annotated for API 26 except notify, so callers must check the platform version before
 * constructing the helper.
 */
package com.mirelor.hamahang.FirebaseService;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.mirelor.hamahang.R;

public class NotificationHelper extends ContextWrapper {

    /**
     * Channel ids passed to the system; changing them creates new channels on devices that already
     * have the old ones.
     */
    public static final String PRIMARY_CHANNEL = "default";
    public static final String SECONDARY_CHANNEL = "second";

    private NotificationManager manager;


    @RequiresApi(api = Build.VERSION_CODES.O)
    public NotificationHelper(Context base) {
        super(base);
        // The primary channel hides notification content on the lock screen, while the secondary
        // one shows it; both use the app name as the user-visible channel name.
        NotificationChannel primaryChannel = new NotificationChannel(PRIMARY_CHANNEL,
                getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
        primaryChannel.setLightColor(Color.GREEN);
        primaryChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        getManager().createNotificationChannel(primaryChannel);

        NotificationChannel secondaryChannel = new NotificationChannel(SECONDARY_CHANNEL,
                getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
        secondaryChannel.setLightColor(Color.BLUE);
        secondaryChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getManager().createNotificationChannel(secondaryChannel);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getPrimaryChannelNotification(String title, String body) {
        // The primary builder adds a large icon and a big-text style, which the secondary builder
        // lacks; setOnlyAlertOnce keeps updates to the same notification from alerting again.
        return new Notification.Builder(getApplicationContext(), PRIMARY_CHANNEL)
                .setContentTitle(title)
                .setContentText(body)
                .setOnlyAlertOnce(true)
                .setBadgeIconType(Notification.BADGE_ICON_SMALL).setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),R.drawable.notificationicon)).setStyle(new Notification.BigTextStyle())
                .setSmallIcon(R.drawable.notificationicon)
                .setAutoCancel(true);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getSecondaryChannelNotification(String title, String body) {
        return new Notification.Builder(getApplicationContext(), SECONDARY_CHANNEL)
                .setContentTitle(title)
                .setContentText(body)
                .setOnlyAlertOnce(true)
              .setSmallIcon(getSmallIcon())
                .setAutoCancel(true);
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void notify(int id, Notification.Builder notification) {
        // Posting with an id already in use replaces that notification rather than adding a new
        // one.
        getManager().notify(id, notification.build());
    }

    private NotificationManager getManager() {
        // The manager is fetched once and cached, because the constructor needs it twice and later
        // calls reuse it.
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    private int getSmallIcon() {
        return R.drawable.notificationicon;
    }
}
