/*
 * Receives Firebase Cloud Messaging tokens and data messages and turns each data message into a
 * shown notification. A new token is saved locally and, when a login token exists, sent to the
 * server. An incoming message has its "body" JSON parsed into parameters and wrapped in a
 * ParseObject. From there, control can refresh the user's download credit (type 19) and can
 * archive the message with a badge update. It always ends by posting a custom-layout notification
 * whose tap opens the intent that Functions builds. Any exception while handling a message is
 * logged and dropped.
 */
package com.mirelor.hamahang.FirebaseService;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.User.UserPushNotification;
import com.mirelor.hamahang.activity.MainActivity;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.entities.ArchivedPushNotification;
import com.mirelor.hamahang.entities.DownloadCredit;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.ParseObject;
import com.mirelor.hamahang.entities.PushNotificationParameter;
import com.mirelor.hamahang.entities.User;
import com.mirelor.hamahang.utils.Badger;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.PersianCalendar;
import com.mirelor.hamahang.utils.SharedPreference;
import com.mirelor.hamahang.utils.StringUtils;
import com.koushikdutta.async.future.FutureCallback;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";

    public MyFirebaseMessagingService() {
    }
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The new token is stored before the server call, so the local copy is kept even if the
        // user is not logged in and registration is skipped.
        String token = s;
        Log.d(TAG, "Refreshed token: " + token);
        // Saving reg id to shared preferences
        SharedPreference sp = new SharedPreference() ;
        sp.saveFireBaseToken(getApplicationContext(),token);
        sendRegistrationToServer(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try {
            // The payload is expected under the "body" data key as JSON matching
            // PushNotificationParameter; the whole notification is built from these parsed values.
            String pushNotification = remoteMessage.getData().get("body");
            PushNotificationParameter parameter =  new Gson().fromJson(pushNotification, PushNotificationParameter.class);

            ParseObject message = new ParseObject() ;
            message.setParameters(parameter);
            // The type is compared through its string form, so a type of 19 and a type of "19"
            // both match; only this type triggers the credit check.
            if(String.valueOf(message.getParameters().getType()).equals("19") ) {
                Server server = Server.getInstance(getApplicationContext());
                // The credit request runs asynchronously; the notification below is posted without
                // waiting for it, and the local profile is updated only if a stored user exists.
                server.CheckDownloadCredit(false, new FutureCallback<OperationResult<DownloadCredit>>() {

                    @Override
                    public void onCompleted(Exception e, OperationResult<DownloadCredit> result) {
                        if (OperationResult.isOk(result, e)) {
                            DBFunUserProfile dbFunUserProfile = new DBFunUserProfile();
                            if (dbFunUserProfile.getUserData() != null) {
                                User user = dbFunUserProfile.getUserData();
                                user.setExpirationDate(result.getResult().getCreditDate());
                                user.setPersianCreditDate(result.getResult().getPersianCreditDate());
                                dbFunUserProfile.setUserData(user);
                            }
                        }
                    }
                });
            }
            // Archived messages are appended to the stored archive list, which is loaded first
            // when present and otherwise starts as a new empty archive, and the badge count is
            // raised.
            if(message.getParameters() != null && message.getParameters().isArchive()) {

                Badger.addPushNotificationsBadger(getApplicationContext());
                UserPushNotification userPushNotification = new UserPushNotification();
                ArchivedPushNotification archievedPushNotifications = new ArchivedPushNotification();
                if (userPushNotification.getArchievedUserPushNotification() != null)
                    archievedPushNotifications = userPushNotification.getArchievedUserPushNotification();

                // Date and time are stamped at receipt and converted to Persian digits before the
                // message is stored.
                message.setDate(StringUtils.enNums2Fa(new PersianCalendar().getPersianShortDate()));
                message.setTime(StringUtils.enNums2Fa(StringUtils.getCurrentHour()));

                archievedPushNotifications.getParseObjects().add(message);
                userPushNotification.writeArcheievedPushNotifications(archievedPushNotifications);
            }

            Intent inte = Functions.getFirebasePendingIntent(getApplicationContext(),message,true);
            // Request code 0 with FLAG_CANCEL_CURRENT cancels the previous pending intent, so the
            // tap always carries the extras of the latest message.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, inte,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(),
                    R.layout.small_pushnotification_view);

            remoteViews.setTextViewText(R.id.titleTv, message.getParameters().getTitle());

            remoteViews.setTextViewText(R.id.messageTv, message.getParameters().getMessage());

            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());

            Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
            builder.setSmallIcon(R.drawable.notificationicon).setContent(remoteViews).setAutoCancel(true).setContentIntent(pendingIntent);

            builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            // A fixed tag and id are used, so each new push replaces the previously shown one
            // instead of stacking.
            notificationManager.notify("MyTag", 0, builder.build());
        } catch (Exception e) {
            Log.e(TAG, "Failed to handle push message", e);
        }

    }

    /**
     * Registers a logged-in user's new token as MainActivity.subscribToFirbase does (the token
     * travels in the Device-Token header).
     */
    private void sendRegistrationToServer(String token) {
        final SharedPreference sp = new SharedPreference();
        // Without a stored login token there is nothing to register against, so the refreshed
        // token is only kept locally.
        if (sp.getLoginTokenValue(getApplicationContext()) == null)
            return;
        Server.getInstance(getApplicationContext()).subscribeFireBaseDeviceToken(new FutureCallback<OperationResult<Boolean>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<Boolean> result) {
                // The subscribed flag is set only when the request succeeds and the server answers
                // true; otherwise it is left unchanged.
                if (OperationResult.isOk(result, e) && result.getResult())
                    sp.setIS_DeviceToken_Subscribed(getApplicationContext(), true);
            }
        });
    }
}
