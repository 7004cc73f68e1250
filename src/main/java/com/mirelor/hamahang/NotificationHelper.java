/*
 * Builds and posts the single ongoing playback notification for AudioPlayerService. It fills a
 * small and a big RemoteViews layout with title, artist and control buttons. Each button fires a
 * PendingIntent that sends an action back to the service, and tapping the notification opens a
 * screen chosen from the service's page type. Button glyphs are drawn from an icon font into
 * bitmaps. The cover image loads later on a shared background thread. A generation counter, bumped
 * under this object's lock by every show and clear, lets a late load repost only when no newer
 * show or clear has happened.
 */
package com.mirelor.hamahang;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.mirelor.hamahang.activity.AlbumDownloadUserActivity;
import com.mirelor.hamahang.activity.AlbumTrackActivity;
import com.mirelor.hamahang.activity.ArtistsActivity;
import com.mirelor.hamahang.activity.RadioActivity;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.utils.Constants;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NotificationHelper {

    /**
     * Holds the notification most recently built by showOngoingNotification; the cover task keeps
     * its own reference to it.
     */
    Notification notification;
    Context context;

    public NotificationHelper(Context context) {
        this.context = context;
        manager = NotificationManagerCompat.from(context);
    }

    /**
     * startForeground, notify and cancel all use this id, so each post replaces the same entry
     * instead of adding another.
     */
    final int ongoingNotificationId = 1;

    private NotificationManagerCompat manager;

    /**
     * Static, so cover loads from every helper instance share one thread and run one at a time in
     * submission order.
     */
    private static final ExecutorService coverExecutor = Executors.newSingleThreadExecutor();

    /**
     * Read and written only under this object's lock; it is a number for the latest show or clear,
     * used to discard stale cover loads.
     */
    private int coverGeneration;

    /**
     * The request codes 0 to 3 and the actions differ for each control, so every button gets a
     * distinct PendingIntent that starts AudioPlayerService with its action.
     */
    PendingIntent getIntentForStop(AudioPlayerService audioPlayerService) {
        Intent serviceIntent = new Intent(context, AudioPlayerService.class);
        serviceIntent.setAction(Constants.ACTION_STOP);

        return PendingIntent.getService(context, 0, serviceIntent, 0);
    }

    PendingIntent getIntentForTogglePause(AudioPlayerService audioPlayerService) {
        Intent togglePauseIntent = new Intent(context, AudioPlayerService.class);
        togglePauseIntent.setAction(Constants.ACTION_TOGGLE_PAUSE);

        return PendingIntent.getService(context, 1, togglePauseIntent, 0);
    }

    PendingIntent getIntentForNextTrack(AudioPlayerService audioPlayerService) {
        Intent serviceIntent = new Intent(context, AudioPlayerService.class);
        serviceIntent.setAction(Constants.ACTION_NEXT);

        return PendingIntent.getService(context, 2, serviceIntent, 0);
    }

    PendingIntent
    getIntentForPreviousTrack(AudioPlayerService audioPlayerService) {

        Intent serviceIntent = new Intent(context, AudioPlayerService.class);
        serviceIntent.setAction(Constants.ACTION_PREVIOUS);

        return PendingIntent.getService(context, 3, serviceIntent, 0);
    }

    /**
     * Radio tracks always open RadioActivity. Otherwise pageType picks the screen and its extras:
     * "2" and "12" both open AlbumTrackActivity as type "2" with track and album ids, while "6"
     * and "9" pass the service's playlist id to different screens.
     */
    PendingIntent getIntentForDetails(AudioPlayerService audioPlayerService) {
        Intent intent = null;

        if (audioPlayerService.getTrack().isRadioTrack()) {
            intent = new Intent(audioPlayerService.getApplicationContext(), RadioActivity.class);
        } else {
            switch (audioPlayerService.pageType) {
                case "1":
                    intent = new Intent(audioPlayerService.getApplicationContext(), AlbumTrackActivity.class);
                    intent.putExtra("com.mirelor.type", "1");
                    intent.putExtra("com.mirelor.albumid", audioPlayerService.getTrack().getAlbumId());
                    break;
                case "2":
                    intent = new Intent(audioPlayerService.getApplicationContext(), AlbumTrackActivity.class);
                    intent.putExtra("com.mirelor.type", "2");
                    intent.putExtra("com.mirelor.trackid", audioPlayerService.getTrack().getId());
                    intent.putExtra("com.mirelor.albumid", audioPlayerService.getTrack().getAlbumId());
                    break;
                case "12":
                    intent = new Intent(audioPlayerService.getApplicationContext(), AlbumTrackActivity.class);
                    intent.putExtra("com.mirelor.type", "2");
                    intent.putExtra("com.mirelor.trackid", audioPlayerService.getTrack().getId());
                    intent.putExtra("com.mirelor.albumid", audioPlayerService.getTrack().getAlbumId());
                    break;
                case "3":
                    intent = new Intent(audioPlayerService.getApplicationContext(), AlbumTrackActivity.class);
                    intent.putExtra("com.mirelor.type", "3");
                    intent.putExtra("com.mirelor.albumid", audioPlayerService.getTrack().getId());
                    break;
                case "6":
                    intent = new Intent(audioPlayerService.getApplicationContext(), AlbumTrackActivity.class);
                    intent.putExtra("com.mirelor.type", "6");
                    intent.putExtra("com.mirelor.playlistid", audioPlayerService.playListId);
                    break;
                case "10":
                    intent = new Intent(audioPlayerService.getApplicationContext(), ArtistsActivity.class);
                    intent.putExtra("com.mirelor.type", "10");
                    intent.putExtra("com.mirelor.artistid", audioPlayerService.artistId);
                    break;
                case "9":
                    intent = new Intent(audioPlayerService.getApplicationContext(), AlbumDownloadUserActivity.class);
                    intent.putExtra("com.mirelor.type", "9");
                    intent.putExtra("com.mirelor.playlistid", audioPlayerService.playListId);
                    break;
                case "14":
                    intent = new Intent(audioPlayerService.getApplicationContext(), AlbumDownloadUserActivity.class);
                    intent.putExtra("com.mirelor.type", "14");
                    intent.putExtra("com.mirelor.offline", 1);
                    break;
            }
        }
        // FLAG_CANCEL_CURRENT cancels the earlier PendingIntent with the same request code, so the
        // tap carries the current track's extras and not stale ones.
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);


        return notifyPendingIntent;
    }

    /**
     * Does nothing when the service or its track is null. Radio and regular tracks build the views
     * the same way except for the buttons.
     */
    public void showOngoingNotification(final AudioPlayerService service) {
        if (service != null && service.getTrack() != null) {

            final String url = service.getTrack().getPhotoUrl();
            final int generation;
            synchronized (this) {
                // A number is taken before any views are built; the cover task compares it later
                // to find out whether it is still the latest request.
                generation = ++coverGeneration;
            }

            final RemoteViews bigView = new RemoteViews(context.getPackageName(),
                    R.layout.notification_big_view);
            final RemoteViews smallView = new RemoteViews(context.getPackageName(),
                    R.layout.notification_small_view);

            final NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context);

            if (service.getTrack().isRadioTrack()) {
                bigView.setTextViewText(R.id.titleTV, service.getTrack().getTitle());
                bigView.setTextViewText(R.id.artistTV, service.getTrack().getArtistName());
                // The play glyph set here is replaced below once the playing status is checked.
                bigView.setImageViewBitmap(R.id.playBtn,
                        buildTypefaceIcons(context.getResources().getString(R.string.icon_play), context));
                bigView.setOnClickPendingIntent(R.id.playBtn, getIntentForTogglePause(service));
                bigView.setOnClickPendingIntent(R.id.closeIV, getIntentForStop(service));
                // Radio has no queue, so the previous and next buttons are hidden but keep their
                // space.
                bigView.setViewVisibility(R.id.nextBtn, View.INVISIBLE);
                bigView.setViewVisibility(R.id.preBtn, View.INVISIBLE);

                smallView.setTextViewText(R.id.titleTV, service.getTrack().getTitle());
                smallView.setTextViewText(R.id.artistTV, service.getTrack().getArtistName());
                smallView.setImageViewBitmap(R.id.playBtn,
                        buildTypefaceIcons(context.getResources().getString(R.string.icon_play), context));
                smallView.setOnClickPendingIntent(R.id.playBtn, getIntentForTogglePause(service));
                smallView.setViewVisibility(R.id.nextBtn, View.INVISIBLE);
                smallView.setViewVisibility(R.id.preBtn, View.INVISIBLE);

                // While playing, the radio toggle shows a stop glyph; music tracks show a pause
                // glyph instead.
                if (service.status == AudioPlayerService.AudioStatus.PLAYING) {
                    bigView.setImageViewBitmap(R.id.playBtn,
                            buildTypefaceIcons(context.getResources().getString(R.string.icon_stop), context));
                    smallView.setImageViewBitmap(R.id.playBtn,
                            buildTypefaceIcons(context.getResources().getString(R.string.icon_stop), context));
                } else {
                    bigView.setImageViewBitmap(R.id.playBtn,
                            buildTypefaceIcons(context.getResources().getString(R.string.icon_play), context));
                    smallView.setImageViewBitmap(R.id.playBtn,
                            buildTypefaceIcons(context.getResources().getString(R.string.icon_play), context));
                }

                // From Android O the notification comes from getPrimaryChannelNotification. The custom small
                // view and mBuilder are not used on this path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Notification.Builder builder = new com.mirelor.hamahang.FirebaseService.NotificationHelper(context).getPrimaryChannelNotification(service.getTrack().getTitle(),
                            service.getTrack().getArtistName());
                    builder.setContentIntent(getIntentForDetails(service));
                    notification = builder.build();
                } else {

                    notification = mBuilder
                            .setContentTitle(service.getTrack().getTitle())
                            .setContentText(service.getTrack().getArtistName())
                            .setContentIntent(getIntentForDetails(service))
                            .setSmallIcon(R.drawable.notificationicon)
                            .setColor(context.getResources().getColor(R.color.white))
                            .setContent(smallView)
                            .build();
                }
                // bigContentView exists from API 16 on; older versions show only the small content
                // view.
                if (Build.VERSION.SDK_INT >= 16) {
                    notification.bigContentView = bigView;
                }

                // When playing, startForeground ties the service to the notification. Otherwise
                // the notification is reposted and stopForeground(false) ends foreground state but
                // leaves the notification showing so playback can be resumed from it.
                if (service.status == AudioPlayerService.AudioStatus.PLAYING)
                    service.startForeground(ongoingNotificationId, notification);
                else {
                    manager.notify(ongoingNotificationId, notification);
                    service.stopForeground(false);
                }

            } else {
                bigView.setTextViewText(R.id.titleTV, service.getTrack().getTitle());
                bigView.setTextViewText(R.id.artistTV, service.getTrack().getArtistName());
                bigView.setImageViewBitmap(R.id.nextBtn,
                        buildTypefaceIcons(context.getResources().getString(R.string.icon_next), context));
                bigView.setImageViewBitmap(R.id.preBtn,
                        buildTypefaceIcons(context.getResources().getString(R.string.icon_previous), context));
                bigView.setImageViewBitmap(R.id.playBtn,
                        buildTypefaceIcons(context.getResources().getString(R.string.icon_play), context));

                smallView.setTextViewText(R.id.titleTV, service.getTrack().getTitle());
                smallView.setTextViewText(R.id.artistTV, service.getTrack().getArtistName());
                smallView.setImageViewBitmap(R.id.nextBtn,
                        buildTypefaceIcons(context.getResources().getString(R.string.icon_next), context));
                smallView.setImageViewBitmap(R.id.preBtn,
                        buildTypefaceIcons(context.getResources().getString(R.string.icon_previous), context));
                smallView.setImageViewBitmap(R.id.playBtn,
                        buildTypefaceIcons(context.getResources().getString(R.string.icon_play), context));

                // Only the big view gets the close button; the small view gets play, previous and
                // next.
                bigView.setOnClickPendingIntent(R.id.playBtn, getIntentForTogglePause(service));
                bigView.setOnClickPendingIntent(R.id.preBtn, getIntentForPreviousTrack(service));
                bigView.setOnClickPendingIntent(R.id.nextBtn, getIntentForNextTrack(service));
                bigView.setOnClickPendingIntent(R.id.closeIV, getIntentForStop(service));


                smallView.setOnClickPendingIntent(R.id.playBtn, getIntentForTogglePause(service));
                smallView.setOnClickPendingIntent(R.id.preBtn, getIntentForPreviousTrack(service));
                smallView.setOnClickPendingIntent(R.id.nextBtn, getIntentForNextTrack(service));

                if (service.status == AudioPlayerService.AudioStatus.PLAYING) {
                    bigView.setImageViewBitmap(R.id.playBtn,
                            buildTypefaceIcons(context.getResources().getString(R.string.icon_pause), context));
                    smallView.setImageViewBitmap(R.id.playBtn,
                            buildTypefaceIcons(context.getResources().getString(R.string.icon_pause), context));
                } else {
                    bigView.setImageViewBitmap(R.id.playBtn,
                            buildTypefaceIcons(context.getResources().getString(R.string.icon_play), context));
                    smallView.setImageViewBitmap(R.id.playBtn,
                            buildTypefaceIcons(context.getResources().getString(R.string.icon_play), context));
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Notification.Builder builder = new com.mirelor.hamahang.FirebaseService.NotificationHelper(context).getPrimaryChannelNotification(service.getTrack().getTitle(),
                            service.getTrack().getArtistName());
                    builder.setContentIntent(getIntentForDetails(service));
                    notification = builder.build();
                } else {
                    notification = mBuilder
                            .setContentTitle(service.getTrack().getTitle())
                            .setContentText(service.getTrack().getArtistName())
                            .setContentIntent(getIntentForDetails(service))
                            .setSmallIcon(R.drawable.notificationicon)
                            .setColor(context.getResources().getColor(R.color.white))
                            .setContent(smallView)
                            .build();
                }

                if (Build.VERSION.SDK_INT >= 16) {
                    notification.bigContentView = bigView;
                }

                if (service.status == AudioPlayerService.AudioStatus.PLAYING)
                    service.startForeground(ongoingNotificationId, notification);
                else {
                    manager.notify(ongoingNotificationId, notification);
                    service.stopForeground(false);
                }
            }

            // Load the cover art in the background and refresh the notification with it
            final Notification posted = notification;
            coverExecutor.execute(new Runnable() {


                @Override
                public void run() {
                    try {

                        // get() blocks the cover thread until Glide delivers the bitmap or fails;
                        // any failure goes to the catch, and the notification stays without art.
                        Bitmap bitmap = Glide.with(service.getApplicationContext())
                                .load(url)
                                .asBitmap()
                                .into(-1, -1)
                                .get();

                        // These RemoteViews are the same objects the posted notification used, so
                        // the rebuilt notification keeps the text and buttons and only gains the
                        // image.
                        bigView.setImageViewBitmap(R.id.notificationIV, bitmap);
                        smallView.setImageViewBitmap(R.id.notificationIV, bitmap);

                        // Unless a newer post or a clear came since, the notification with the art
                        // is posted under the same id, so it replaces the earlier one without art.
                        Notification withCover = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                ? posted : mBuilder.build();

                        if (Build.VERSION.SDK_INT >= 16) {
                            withCover.bigContentView = bigView;
                        }

                        // The check and the notify share the lock with the increments in the show
                        // and clear methods. If a newer show or clear has taken a number, this
                        // stale task skips the post. If the post wins, the later clear's cancel
                        // still removes it.
                        synchronized (NotificationHelper.this) {
                            if (generation == coverGeneration) {
                                manager.notify(ongoingNotificationId, withCover);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });
        }


    }

    /**
     * Removes the foreground notification and bumps the generation so a cover load still in flight
     * cannot post it again. Any exception is swallowed.
     */
    public void clearOngoingNotification(AudioPlayerService service) {

        try {
            service.stopForeground(true);
            synchronized (this) {
                coverGeneration++;
            }
            manager.cancel(ongoingNotificationId);
        } catch (Exception e) {

        }

    }

    public void clearAllOngoingNotification(AudioPlayerService service) {

        try {
            service.stopForeground(true);
            synchronized (this) {
                coverGeneration++;
            }
            // cancelAll removes every notification this app posted through the manager, not only
            // the player's.
            manager.cancelAll();
        } catch (Exception e) {

        }

    }



    public Bitmap buildTypefaceIcons(String word, Context context) {


        // The bitmap is 160 by 60 pixels, the same size for every glyph. ARGB_4444 uses two bytes
        // per pixel, half of ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(160, 60, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        // The font asset is loaded again on every call, once for each button image built.
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(),
                "fonticon.ttf"));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(60);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // With center alignment, x = 80 is the middle of the 160-pixel width. y = 60 puts the
        // baseline on the bottom edge, so a glyph of size 60 fills the height above it.
        canvas.drawText(word, 80, 60, textPaint);

        return bitmap;
    }
}
