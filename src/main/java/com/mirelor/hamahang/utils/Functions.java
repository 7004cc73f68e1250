/*
 * Gathers static Android helpers for the music app. They swap fonts across view trees, read cached
 * playlist JSON from app storage, turn push-notification payloads into screen intents, and drive
 * playlist, like, share and download actions against the Server singleton. Each server call is
 * asynchronous, and its callback mirrors a successful result into the local playlist, profile or
 * track stores. In newPlaylist, addToPlayList and downloadTrack, certain failure status codes lead
 * to kickOut, which tears down the session locally. The two typefaces are cached in static fields
 * shared by every caller, and the instance's stored context serves only the analytics logging.
 */
package com.mirelor.hamahang.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.mirelor.hamahang.Network.Download.SyncService;
import com.mirelor.hamahang.Network.Download.TrackSync;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.Parse.ParseUtil;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.User.UserProfile;
import com.mirelor.hamahang.activity.AlbumTrackActivity;
import com.mirelor.hamahang.activity.ArtistsActivity;
import com.mirelor.hamahang.activity.NewEditProfileActivity;
import com.mirelor.hamahang.activity.NewsActivity;
import com.mirelor.hamahang.activity.PushNotificationsActivity;
import com.mirelor.hamahang.activity.RadioActivity;
import com.mirelor.hamahang.activity.RegisterActivationPayment;
import com.mirelor.hamahang.activity.SettingActivity;
import com.mirelor.hamahang.activity.SplashActivity;
import com.mirelor.hamahang.activity.SubscriptionStatusActivity;
import com.mirelor.hamahang.activity.UpdateActivity;
import com.mirelor.hamahang.adapters.BaseInflaterAdapter;
import com.mirelor.hamahang.adapters.inflaters.DialogPlaylistInflater;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.audioplayer.PlayCreaditHelper;
import com.mirelor.hamahang.audioplayer.ServiceKiller;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.database.Function.DBfunUserPlaylist;
import com.mirelor.hamahang.entities.DownloadCredit;
import com.mirelor.hamahang.entities.LikeResult;
import com.mirelor.hamahang.entities.OfflineTrack;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.ParseObject;
import com.mirelor.hamahang.entities.Playlist;
import com.mirelor.hamahang.entities.PlaylistDetails;
import com.mirelor.hamahang.entities.Track;
import com.mirelor.hamahang.entities.User;
import com.koushikdutta.async.future.FutureCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Almost everything is static; an instance is needed only for analytics logging with a bound
 * context.
 */
public class Functions {
    /**
     * Loaded from the IRAN-Sans asset on the first overrideFonts(context, view) call, then reused
     * by every later call in the process, across all Functions instances.
     */
    private static Typeface typeface;
    /**
     * Filled lazily by overrideFontIconTextView; it stays null until a load succeeds, so a failed
     * load is retried on the next call.
     */
    private static Typeface typefaceFontIcon;

    /**
     * Read only by the two logEventFirebase overloads; the static helpers take their own context
     * parameter instead.
     */
    Context context;

    public Functions(Context context) {
        this.context = context;
    }

    /**
     * Walks the view tree depth-first and gives each TextView leaf, Buttons included, the icon
     * font. Groups recurse into their children and other views are left alone. Any exception, such
     * as a missing asset, is swallowed, so a failed load leaves every view unchanged.
     */
    public static void overrideFontIconTextView(View v) {
        try {
            if (typefaceFontIcon == null) {
                typefaceFontIcon = Typeface.createFromAsset(v.getContext().getAssets(), "fonticon.ttf");
            }
            // Groups are tested first so their children are reached; a ViewGroup itself never gets
            // a typeface.
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFontIconTextView(child);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(typefaceFontIcon);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Applies the cached text font to each TextView under v, recursing through groups. The asset
     * load sits outside the try, so an exception there reaches the caller instead of being
     * printed.
     */
    public static void overrideFonts(final Context context, final View v) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "IRAN-Sans.ttf");
        }


        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child);
                }
            } else if (v instanceof TextView) {


                ((TextView) v).setTypeface(typeface);
            } else if (v instanceof Button) {
                ((Button) v).setTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Same walk as the two-argument overload but with a typeface supplied by the caller and no
     * caching; context is only handed down the recursion.
     */
    public static void overrideFonts(final Context context, final View v, final Typeface typeface) {

        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child, typeface);
                }
            } else if (v instanceof TextView) {


                ((TextView) v).setTypeface(typeface);
            } else if (v instanceof Button) {
                ((Button) v).setTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses the text with a fresh Gson instance; if parsing throws, the trace is printed and null
     * is returned, so callers must handle null.
     */
    public static PlaylistDetails deserializeFromJson(String jsonString) {

        PlaylistDetails playlist = null;

        try {
            Gson gson = new Gson();
            playlist = gson.fromJson(jsonString, PlaylistDetails.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playlist;
    }

    /**
     * Deletes the cached playlist file named by the id in the app's internal files directory; for
     * example, id 42 targets filesDir/42.txt. A missing file is a no-op and any error is only
     * printed.
     */
    public static void deletPlaylistFile(Context context, long playlistIdInt) {

        String playlistId = String.valueOf(playlistIdInt);
        try {
            File f = new File(context.getFilesDir() + "/" + playlistId + ".txt");
            if (f.exists()) {
                f.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Scans the files directory for the entry named after the id plus .txt, reads it line by line
     * and deserializes the joined text. It returns null when the directory or the file is absent,
     * when reading fails, or when parsing fails.
     */
    public PlaylistDetails readPlaylistFile(Context context, long playlistIdInt) {


        PlaylistDetails playlistDetails = null;
        File directory = new File(context.getFilesDir(), "");
        if (directory.exists()) {

            // listFiles returns null on an I/O error, which is why null is checked alongside the
            // empty case.
            File[] files = directory.listFiles();
            if (files != null && files.length != 0) {

                for (int i = 0; i < files.length; i++) {
                    // Exact name match: for playlist 7 only "7.txt" qualifies. The loop doesn't
                    // break, but names are unique within one directory.
                    if (files[i].getName().equals(String.valueOf(playlistIdInt) + ".txt")) {

                        try {

                            // openFileInput takes a bare name resolved against the same files
                            // directory, which is why getName() is passed rather than the full
                            // path.
                            FileInputStream fis = context.openFileInput(files[i].getName());
                            InputStreamReader isr = new InputStreamReader(fis);
                            BufferedReader bufferedReader = new BufferedReader(isr);
                            StringBuilder sb = new StringBuilder();
                            String line;


                            // readLine drops line terminators, so the JSON is rebuilt as one line;
                            // that is harmless between JSON tokens.
                            while ((line = bufferedReader.readLine()) != null) {
                                sb.append(line);
                            }
                            bufferedReader.close();
                            String jsonString = sb.toString();
                            // Any parse failure also leaves playlistDetails null here, because
                            // deserializeFromJson returns null.
                            playlistDetails = Functions.deserializeFromJson(jsonString);
                        } catch (FileNotFoundException e) {
                            Log.w("error", "");

                        } catch (IOException e) {

                        }

                    }
                }

            }
        }


        return playlistDetails;
    }

    /**
     * Starts the screen that the payload's type code names, putting the payload ids into the
     * extras that screen reads. Every candidate intent is built up front, but only the matching
     * one is started, and an unlisted type starts nothing. Each intent carries
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from a non-activity
     * context.
     */
    public static void pushIntent(final Context context, ParseObject parseObject, Boolean b) {

        // The type is turned into a string for the switch; for example, a numeric 12 becomes "12".
        String type = String.valueOf(parseObject.getParameters().getType());
        long id = parseObject.getParameters().getId();
        // Only types 2 and 12 read this second id, and they pass it on as the track id.
        long id2 = parseObject.getParameters().getTrackId();


        Intent goToAlbumActivityIntent = new Intent(context, AlbumTrackActivity.class);
        // The album screen always gets the raw type code, so one screen can tell album, playlist
        // and track payloads apart.
        goToAlbumActivityIntent.putExtra("com.mirelor.type", type);
        goToAlbumActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent goToArtistActivityIntent = new Intent(context, ArtistsActivity.class);
        goToArtistActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent goToNewsActivityIntent = new Intent(context, NewsActivity.class);
        goToNewsActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent goToAppSettingActivityIntent = new Intent(context, SettingActivity.class);
        goToAppSettingActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        Intent goToSubscriptionIntent = new Intent(context, SubscriptionStatusActivity.class);
        // Always marked fromSettingActivity, whatever path led here.
        goToSubscriptionIntent.putExtra("fromSettingActivity", true);
        goToSubscriptionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        Intent goToEditProfileIntent = new Intent(context, NewEditProfileActivity.class);
        goToEditProfileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent goToUpdateIntent = new Intent(context, UpdateActivity.class);
        goToUpdateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent goToRadioIntent = new Intent(context, RadioActivity.class);
        goToRadioIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        Intent goToPushNotificationsActivityIntent = new Intent(context, PushNotificationsActivity.class);
        goToPushNotificationsActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        // When b is true, every candidate gets the push flag, because which one is used is decided
        // only in the switch below.
        if (b) {
            goToAlbumActivityIntent.putExtra(Constants.PUSH_NOTIFICATION, true);
            goToArtistActivityIntent.putExtra(Constants.PUSH_NOTIFICATION, true);
            goToNewsActivityIntent.putExtra(Constants.PUSH_NOTIFICATION, true);
            goToAppSettingActivityIntent.putExtra(Constants.PUSH_NOTIFICATION, true);
            goToSubscriptionIntent.putExtra(Constants.PUSH_NOTIFICATION, true);
            goToEditProfileIntent.putExtra(Constants.PUSH_NOTIFICATION, true);
            goToUpdateIntent.putExtra(Constants.PUSH_NOTIFICATION, true);
            goToRadioIntent.putExtra(Constants.PUSH_NOTIFICATION, true);
            goToPushNotificationsActivityIntent.putExtra(Constants.PUSH_NOTIFICATION, true);


        }

        // open the screen that matches the notification type
        switch (type) {

            // Types 1 and 3 both open the album screen with only the album id; the type extra set
            // earlier keeps them distinguishable.
            case "1":
                goToAlbumActivityIntent.putExtra("com.mirelor.albumid", id);
                context.startActivity(goToAlbumActivityIntent);
                break;
            case "3":
                goToAlbumActivityIntent.putExtra("com.mirelor.albumid", id);
                context.startActivity(goToAlbumActivityIntent);
                break;
            // Type 6 reuses the album screen for a playlist, passing its id and a blank
            // description.
            case "6":

                goToAlbumActivityIntent.putExtra("com.mirelor.playlistid", id);
                goToAlbumActivityIntent.putExtra("com.mirelor.playlistDescription", "");
                context.startActivity(goToAlbumActivityIntent);
                break;
            case "10":

                // The artist intent gets no type extra when it is built, so both the id and the
                // type are added here.
                goToArtistActivityIntent.putExtra("com.mirelor.artistid", id);
                goToArtistActivityIntent.putExtra("com.mirelor.type", type);
                context.startActivity(goToArtistActivityIntent);

                break;
            case "7":
                goToNewsActivityIntent.putExtra("NewsId", id);
                context.startActivity(goToNewsActivityIntent);
                break;
            case "22":

                context.startActivity(goToAppSettingActivityIntent);
                break;

            case "19":

                context.startActivity(goToSubscriptionIntent);
                break;
            case "15":

                context.startActivity(goToEditProfileIntent);
                break;
            case "14":

                context.startActivity(goToRadioIntent);
                break;
            case "16":

                context.startActivity(goToUpdateIntent);
                break;
            // Types 12 and 2 both open the album screen with the album id and the id taken from
            // getTrackId.
            case "12":
                goToAlbumActivityIntent.putExtra("com.mirelor.albumid", id);
                goToAlbumActivityIntent.putExtra("com.mirelor.trackid", id2);
                context.startActivity(goToAlbumActivityIntent);
                break;
            case "17":

                context.startActivity(goToPushNotificationsActivityIntent);
                break;
            case "2":
                goToAlbumActivityIntent.putExtra("com.mirelor.albumid", id);
                goToAlbumActivityIntent.putExtra("com.mirelor.trackid", id2);
                context.startActivity(goToAlbumActivityIntent);
                break;

        }
    }

    /**
     * Builds the same candidate intents as pushIntent but returns the matching one instead of
     * starting it, so the caller decides how to fire it. It also maps type 23, which pushIntent
     * ignores, to the register/activation/payment screen.
     */
    public static Intent getFirebasePendingIntent(final Context context, ParseObject parseObject, Boolean b) {

        Intent retIntent = null;
        String type = String.valueOf(parseObject.getParameters().getType());
        long id = parseObject.getParameters().getId();
        long id2 = parseObject.getParameters().getTrackId();


        Intent goToAlbumActivityIntent = new Intent(context, AlbumTrackActivity.class);
        goToAlbumActivityIntent.putExtra("com.mirelor.type", type);
        goToAlbumActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent goToArtistActivityIntent = new Intent(context, ArtistsActivity.class);
        goToArtistActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent goToNewsActivityIntent = new Intent(context, NewsActivity.class);
        goToNewsActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent goToAppSettingActivityIntent = new Intent(context, SettingActivity.class);
        goToAppSettingActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        Intent goToSubscriptionIntent = new Intent(context, SubscriptionStatusActivity.class);
        goToSubscriptionIntent.putExtra("fromSettingActivity", true);
        goToSubscriptionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        Intent goToEditProfileIntent = new Intent(context, NewEditProfileActivity.class);
        goToEditProfileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent goToUpdateIntent = new Intent(context, UpdateActivity.class);
        goToUpdateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent goToRadioIntent = new Intent(context, RadioActivity.class);
        goToRadioIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        Intent goToPushNotificationsActivityIntent = new Intent(context, PushNotificationsActivity.class);
        goToPushNotificationsActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        // Reads the stored profile to pick this screen's extras before the switch runs, even when
        // the type turns out not to be 23.
        DBFunUserProfile dbFunUserProfile = new DBFunUserProfile();
        Intent goToRegisterOrActivationIntent = new Intent(context, RegisterActivationPayment.class);

        // A user with neither an email nor a phone number is sent as a trial user from the
        // entrance flow; anyone with either one is sent as coming from settings.
        if (dbFunUserProfile.getUserData().getEmail() == null && dbFunUserProfile.getUserData().getPhoneNumber() == null) {
            goToRegisterOrActivationIntent.putExtra("fromEntranceActivity", true);
            goToRegisterOrActivationIntent.putExtra("isTrialUser", true);

        } else {
            goToRegisterOrActivationIntent.putExtra("fromSettingActivity", true);

        }

        // Set after the profile-dependent extras; this intent is built outside the common block
        // because its extras vary.
        goToRegisterOrActivationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        if (b) {
            goToAlbumActivityIntent.putExtra(Constants.PUSH_NOTIFICATION, true);
            goToArtistActivityIntent.putExtra(Constants.PUSH_NOTIFICATION, true);
            goToNewsActivityIntent.putExtra(Constants.PUSH_NOTIFICATION, true);
            goToAppSettingActivityIntent.putExtra(Constants.PUSH_NOTIFICATION, true);
            goToSubscriptionIntent.putExtra(Constants.PUSH_NOTIFICATION, true);
            goToEditProfileIntent.putExtra(Constants.PUSH_NOTIFICATION, true);
            goToUpdateIntent.putExtra(Constants.PUSH_NOTIFICATION, true);
            goToRadioIntent.putExtra(Constants.PUSH_NOTIFICATION, true);
            goToPushNotificationsActivityIntent.putExtra(Constants.PUSH_NOTIFICATION, true);
            goToRegisterOrActivationIntent.putExtra(Constants.PUSH_NOTIFICATION, true);

        }

        // pick the intent that matches the notification type
        switch (type) {

            case "1":
                goToAlbumActivityIntent.putExtra("com.mirelor.albumid", id);
                retIntent = goToAlbumActivityIntent;
                break;
            case "3":
                goToAlbumActivityIntent.putExtra("com.mirelor.albumid", id);
                retIntent = goToAlbumActivityIntent;
                break;
            case "6":

                goToAlbumActivityIntent.putExtra("com.mirelor.playlistid", id);
                goToAlbumActivityIntent.putExtra("com.mirelor.playlistDescription", "");
                retIntent = goToAlbumActivityIntent;
                break;
            case "10":

                goToArtistActivityIntent.putExtra("com.mirelor.artistid", id);
                goToArtistActivityIntent.putExtra("com.mirelor.type", type);
                retIntent = goToArtistActivityIntent;

                break;
            case "7":
                goToNewsActivityIntent.putExtra("NewsId", id);
                retIntent = goToNewsActivityIntent;
                break;
            case "22":

                retIntent = goToAppSettingActivityIntent;
                break;

            case "19":

                retIntent = goToSubscriptionIntent;
                break;
            case "15":

                retIntent = goToEditProfileIntent;
                break;
            case "14":

                retIntent = goToRadioIntent;
                break;
            case "16":

                retIntent = goToUpdateIntent;
                break;
            case "12":
                goToAlbumActivityIntent.putExtra("com.mirelor.albumid", id);
                goToAlbumActivityIntent.putExtra("com.mirelor.trackid", id2);
                retIntent = goToAlbumActivityIntent;
                break;
            case "17":

                retIntent = goToPushNotificationsActivityIntent;
                break;
            case "2":
                goToAlbumActivityIntent.putExtra("com.mirelor.albumid", id);
                goToAlbumActivityIntent.putExtra("com.mirelor.trackid", id2);
                retIntent = goToAlbumActivityIntent;
                break;
            // Only this method handles type 23.
            case "23":
                retIntent = goToRegisterOrActivationIntent;
                break;

        }

        // Null when the type matched no case, so callers must check before using it.
        return retIntent;
    }

    /**
     * Builds one plain-text share message and offers it through the system chooser. Only one
     * argument goes to the share_url format: the track id followed by the rest of the body, joined
     * with newlines. The lyric heading and lyric text are included only when the track has lyrics.
     */
    public static void shareTrack(final Context context, Track track) {
        Intent shareIntent = new Intent();
        shareIntent.setType("text/plain");
        shareIntent.setAction(Intent.ACTION_SEND);

        String shareMessage;

        // With lyrics the body runs: title and artist line, lyric heading, the lyric itself, then
        // the instagram, telegram and site links; the else branch is the same without the lyric
        // parts.
        if (track.getLyric() != null) {

            shareMessage = String.format(context.getString(R.string.share_url), track.getId() + "\n" + String.format(context.getString(R.string.share_msg), track.getTitle(), track.getArtistName()) + "\n\n" + String.format(context.getString(R.string.share_lyric_msg), track.getTitle(), track.getArtistName()) + "\n\n" + track.getLyric() + "\n\n" + context.getString(R.string.instagram_url) + "\n" + context.getString(R.string.telegram_url) + "\n\n" + context.getString(R.string.wemoozik_url));

        } else {

            shareMessage = String.format(context.getString(R.string.share_url), track.getId() + "\n" + String.format(context.getString(R.string.share_msg), track.getTitle(), track.getArtistName()) + "\n\n" + context.getString(R.string.instagram_url) + "\n" + context.getString(R.string.telegram_url) + "\n\n" + context.getString(R.string.wemoozik_url));
        }

        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        // The chooser lists every app that handles ACTION_SEND with text/plain.
        context.startActivity(Intent.createChooser(shareIntent, "share"));
    }

    /**
     * Shows a dialog for naming a new playlist. On confirm, it validates the name and asks the
     * server to create the playlist already holding t. On success it stores the playlist with t
     * locally and closes the dialog. On a validation or server failure the dialog stays open, so
     * the user can retry.
     */
    public static void newPlaylist(final Context context, final Activity activity, final Track t) {
        DBFunUserProfile dbFuncUserProfile = new DBFunUserProfile();
        DBfunUserPlaylist dBfunUserPlaylist = new DBfunUserPlaylist();
        List<Playlist> tp = dBfunUserPlaylist.getUserPlaylist();
        if (tp == null) {
            tp = new ArrayList<>();
        }

        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(context);
        // Inflated without a parent; setView makes the dialog its container.
        View add_playlist_dialog = View.inflate(context, R.layout.new_playlist_dialog, null);

        // Forces plain single-line text input, replacing whatever input type the layout declares.
        final EditText input = add_playlist_dialog.findViewById(R.id.newPlaylistEdt);
        input.setInputType(InputType.TYPE_CLASS_TEXT);

        Button yesBtn = add_playlist_dialog.findViewById(R.id.createNewPlaylistBtn);
        Button cancelBtn = add_playlist_dialog.findViewById(R.id.cancleNewPlaylistBtn);


        alertbuilder.setView(add_playlist_dialog);
        // show() both creates and displays the dialog; the returned instance is what the button
        // handlers dismiss.
        final AlertDialog newPlaylistDialog = alertbuilder.show();


        yesBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                {

                    // Read at click time, so it reflects what the user typed last.
                    final String newPlaylistName = input.getText().toString();

                    // A blank name shows both a toast and an inline field error, and nothing is
                    // sent.
                    if (StringUtils.isBlank(newPlaylistName)) {

                        XToast.show(context, context.getResources().getString(R.string.value_cant_be_empty));
                        input.setError(context.getResources().getString(R.string.value_cant_be_empty));
                        return;
                    }


                    DBfunUserPlaylist dBfunUserPlaylist = new DBfunUserPlaylist();
                    // The duplicate test is a case-sensitive equals against the stored titles, so
                    // "Rock" and "rock" count as different names.
                    List<Playlist> tp = dBfunUserPlaylist.GetPlayLists();
                    if (tp != null) {
                        for (Playlist pl : tp) {

                            if (pl.getTitle().equals(newPlaylistName)) {
                                XToast.show(context, context.getResources().getString(R.string.playlist_name_cant_be_doplicate));
                                return;
                            }


                        }
                    }


                    // A modal wait indicator covers the round trip; the callback dismisses it
                    // first, whatever the outcome.
                    final ProgressDialog waitingDialog = new ProgressDialog(context);
                    waitingDialog.setMessage(context.getResources().getString(R.string.please_wait));
                    waitingDialog.show();

                    Server server = Server.getInstance(context);

                    // Created with an empty description and t's id as text, so the new playlist
                    // starts out containing t.
                    server.NewPlayList(newPlaylistName, "", String.valueOf(t.getId()), new FutureCallback<OperationResult<Playlist>>() {
                        @Override
                        public void onCompleted(Exception e, OperationResult<Playlist> result) {

                            waitingDialog.dismiss();

                            // Success needs a status marked successful and a returned playlist.
                            // Anything else, including a null result after a network exception,
                            // takes the error branch.
                            if (result != null && result.getStatus() != null && result.getStatus().isSuccess() && result.getResult() != null) {


                                Playlist playlist = result.getResult();
                                Toast.makeText(context, String.format(context.getResources().getString(R.string.fs_track_added_to_playlist), " " + t.getTitle(), newPlaylistName), Toast.LENGTH_LONG).show();
                                DBfunUserPlaylist dBfunUserPlaylist = new DBfunUserPlaylist();
                                // Saves the playlist object returned by the server together with
                                // t, keeping the local store in line with the server.
                                dBfunUserPlaylist.AddPlayList(playlist, t);
                                newPlaylistDialog.dismiss();
                            } else {
                                XToast.show(context, context.getResources().getString(R.string.network_load_error));
                                // Status codes 3 and 4 also log the user out, after the error
                                // toast.
                                if (result != null && result.getStatus() != null && (result.getStatus().getStatusCode() == 3 || result.getStatus().getStatusCode() == 4)) {
                                    kickOut(false, context, activity);
                                }


                            }

                        }

                    });

                }
            }


        });

        // Cancel only closes the dialog; nothing is sent or stored.
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                newPlaylistDialog.dismiss();
            }
        });


    }

    /**
     * Lists the stored playlists in a dialog. Tapping a row adds t on the server and then locally,
     * and the create row hands off to newPlaylist. activity may be null, in which case kickOut
     * skips finishing it.
     */
    public static void addToPlayList(final Context context, @Nullable final Activity activity, final Track t) {
        if (true) {
            AlertDialog.Builder alertbuilder = new AlertDialog.Builder(context);

            View add_playlist_dialog = View.inflate(context, R.layout.add_playlist_dialog, null);

            // This typeface is loaded fresh from assets on each call rather than taken from the
            // static cache.
            overrideFonts(context, add_playlist_dialog, Typeface.createFromAsset(context.getAssets(), "IRAN-Sans.ttf"));

            LinearLayout layout2 = add_playlist_dialog.findViewById(R.id.create_playlist);
            TextView icon = add_playlist_dialog.findViewById(R.id.icon_add_to_playlist);
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonticon.ttf");
            icon.setTypeface(font);

            ListView mainListView = add_playlist_dialog.findViewById(R.id.list_playlist);
            // Rows are drawn by DialogPlaylistInflater. The list is filled once, as the dialog
            // opens, and is not refreshed while it stays open.
            final BaseInflaterAdapter<Playlist> adapter = new BaseInflaterAdapter<>(new DialogPlaylistInflater());
            mainListView.setAdapter(adapter);


            DBFunUserProfile dbFuncUserProfile = new DBFunUserProfile();
            DBfunUserPlaylist dBfunUserPlaylist = new DBfunUserPlaylist();
            List<Playlist> tp = dBfunUserPlaylist.getUserPlaylist();
            if (tp != null) {
                for (Playlist playlist : tp) {
                    adapter.addItem(playlist, false);
                }
            }
            // A single notify after the bulk add renders every loaded row.
            adapter.notifyDataSetChanged();


            alertbuilder.setView(add_playlist_dialog);

            final AlertDialog add_to_playlistDialog = alertbuilder.show();

            layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the create dialog, then closes this one, so the user moves straight
                    // from one dialog to the other.
                    newPlaylist(context, activity, t);
                    add_to_playlistDialog.dismiss();

                }
            });
            mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                    // The position indexes the adapter in insertion order, which follows the order
                    // that getUserPlaylist returned.
                    final Playlist pl = adapter.getTItem(position);
                    final ProgressDialog waitingDialog = new ProgressDialog(context);

                    // Membership is checked against the local copy before any network call. For
                    // example, if playlist 5 holds tracks 10 and 11 and t is 11, found becomes
                    // true and only a toast is shown.
                    PlaylistDetails pld = new PlaylistDetails();
                    pld.setTracks(new DBfunUserPlaylist().getUserPlaylistTracksById(pl.getId()));

                    Boolean found = false;

                    if (pld.getTracks() != null) {
                        for (int i = 0; i < pld.getTracks().size(); i++) {
                            if (pld.getTracks().get(i).getId() == t.getId()) {
                                found = true;
                            }
                        }
                    }

                    // A duplicate closes the dialog without contacting the server.
                    if (found) {
                        Toast.makeText(context, context.getString(R.string.track) + " " + t.getTitle() + " " + context.getResources().getString(R.string.already_addedplaylist1) + " " + pl.getTitle() + context.getResources().getString(R.string.already_addedplaylist2), Toast.LENGTH_SHORT).show();
                        add_to_playlistDialog.dismiss();
                    } else {


                        waitingDialog.setMessage(context.getResources().getString(R.string.please_wait));
                        waitingDialog.show();

                        Server server = Server.getInstance(context);

                        server.AddToPlaylist(t.getId(), pl.getId(), new FutureCallback<OperationResult<Boolean>>() {
                            @Override
                            public void onCompleted(Exception e, OperationResult<Boolean> result) {
                                // Dismissed before any branching, so the wait indicator never
                                // outlives the request.
                                waitingDialog.dismiss();

                                // Any successful status closes the dialog, even when the server
                                // answers false. Only a true answer shows the added toast and
                                // records the track locally.
                                if (result != null && result.getStatus() != null && result.getStatus().isSuccess()) {


                                    if (Boolean.TRUE.equals(result.getResult())) {
                                        XToast.show(context, String.format(context.getResources().getString(R.string.fs_track_added_to_playlist), t.getTitle(), pl.getTitle()));
                                        DBfunUserPlaylist dBfunUserPlaylist = new DBfunUserPlaylist();
                                        dBfunUserPlaylist.AddPlayList(pl, t);


                                    }

                                    add_to_playlistDialog.dismiss();
                                } else {

                                    XToast.show(context, context.getResources().getString(R.string.network_load_error));

                                    // Only status code 3 logs out here, while newPlaylist also
                                    // reacts to 4.
                                    if (result != null && result.getStatus() != null && result.getStatus().getStatusCode() == 3) {
                                        kickOut(false, context, activity);
                                    }


                                }

                            }

                        });

                    }
                }
            });
        }
    }

    /**
     * Falls back to the player's current track when none is given, and does nothing if neither
     * exists. The stored copy is touched only for tracks TrackSync already holds, and only once
     * the server has taken the toggle.
     */
    public static void toggleTrackLike(final Context context, AudioPlayerService audioPlayerService, Track track) {
        Server server = Server.getInstance(context);

        if (track == null && audioPlayerService != null) {
            track = audioPlayerService.getTrack();
        }
        if (track == null) {
            return;
        }
        // Copied into a final local because the anonymous callback may only capture effectively
        // final variables, and track is reassigned above.
        final Track finalTrack = track;
        server.ToggleTrackLike(track.getId(), new FutureCallback<OperationResult<LikeResult>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<LikeResult> result) {


                TrackSync trackSync = TrackSync.getInstance(context);

                if (OperationResult.isOk(result, e) && trackSync.isExists(finalTrack.getId())) {

                    Integer i = finalTrack.getLikes();

                    finalTrack.setLikes(i++);

                    trackSync.updatetrack(finalTrack);

                }

            }
        });
    }


    /**
     * Starts an offline download of track only after several gates pass: a sync service is
     * present, the track isn't already synced, storage is writable, and the subscription is
     * active. The server's download-credit check then decides. An already-synced track only
     * rebroadcasts the player status.
     */
    public static void downloadTrack(@NonNull final Activity context, final SyncService syncService, @NonNull final AudioPlayerService audioPlayerService, @NonNull final Track track) {

        final SyncService finalSyncService = syncService;
        if (finalSyncService == null) {
            return;
        }
        if (finalSyncService.exists(track)) {
            // Rebroadcast so listeners refresh their view of the track even though no new download
            // starts.
            audioPlayerService.broadcastStatus();
            return;
        }

        // Stops before any profile or server work when storage can't be written.
        if (!FileUtility.canWriteFile()) {

            Toast.makeText(context, "No Free Space", Toast.LENGTH_LONG).show();

            return;
        }

        try {


            final DBFunUserProfile dbFunUserProfile = new DBFunUserProfile();

            User u = dbFunUserProfile.getUserData();

            // A missing expiration date or no remaining time both lead to a payment prompt instead
            // of a network call. Only the body text differs: goto_payment_buy for the first and
            // goto_payment_tamdid for the second.
            if (u.getExpirationDate() == null || UserProfile.getRemaindingMilliseconds(context) == 0) {

                final Dialog Dialog2 = new Dialog(context);
                // The title feature must be requested before setContentView, because Android
                // rejects feature requests once content is set.
                Dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Dialog2.setContentView(R.layout.payment_dialog);
                Button yesBtn = Dialog2.findViewById(R.id.yesBtn);
                Button noBtn = Dialog2.findViewById(R.id.NoBtn);
                TextView header = Dialog2.findViewById(R.id.header);
                TextView text = Dialog2.findViewById(R.id.text);
                // The custom header is hidden, leaving just the body text and the two buttons.
                header.setVisibility(View.GONE);
                if (u.getExpirationDate() == null) {
                    text.setText(context.getString(R.string.goto_payment_buy));
                } else if (UserProfile.getRemaindingMilliseconds(context) == 0) {
                    text.setText(context.getString(R.string.goto_payment_tamdid));
                }


                noBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Dialog2.dismiss();

                    }
                });
                yesBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Opens the payment flow marked as coming from settings; no task flag is
                        // needed because context is an Activity.
                        Intent goToPaymentActivityIntent = new Intent(context, RegisterActivationPayment.class);
                        goToPaymentActivityIntent.putExtra("fromSettingActivity", true);
                        context.startActivity(goToPaymentActivityIntent);
                        Dialog2.dismiss();

                    }
                });
                Dialog2.show();

            } else {

                final Activity finalContext = context;

                // The current first-sync flag is sent with the request, and it is cleared below
                // after the first credible answer.
                Server.getInstance(context).CheckDownloadCredit(ParseUtil.isFirstSync(), new FutureCallback<OperationResult<DownloadCredit>>() {
                    @Override
                    public void onCompleted(Exception e, OperationResult<DownloadCredit> result) {
                        // A transport error shows a toast and rebroadcasts the status; nothing is
                        // synced.
                        if (e != null) {
                            Toast.makeText(context, context.getString(R.string.network_load_error), Toast.LENGTH_SHORT).show();
                            audioPlayerService.broadcastStatus();
                            return;
                        } else if (result != null && result.getStatus() != null && result.getStatus().isSuccess() == false) {

                            // Codes 3 and 4 log the user out and restart at the splash screen; the
                            // second setFlags call replaces the first, so the intent ends up with
                            // NEW_TASK and CLEAR_TASK. No status broadcast happens on this path.
                            if (result.getStatus().getStatusCode() == 3 || result.getStatus().getStatusCode() == 4) {
                                kickOut(false, finalContext, finalContext);

                                Intent goToSplashActivityIntent = new Intent(finalContext, SplashActivity.class);
                                goToSplashActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                goToSplashActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                finalContext.startActivity(goToSplashActivityIntent);
                            } else {
                                // Other failures show the server's own message text.
                                Toast.makeText(context, result.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                                audioPlayerService.broadcastStatus();
                                return;
                            }
                        } else if (result != null && result.getResult() != null && result.getStatus() != null && result.getStatus().isSuccess()) {
                            result.getResult().getCreditDate();
                            if (result.getResult().getIsCredible()) {
                                // Runs once: the flag is cleared before posting, so later
                                // downloads skip this message. The helper carries the server's
                                // message details to bus subscribers, with firstSync set to -1.
                                if (ParseUtil.isFirstSync()) {
                                    ParseUtil.setFirstSync(false);
                                    PlayCreaditHelper playCreaditHelper = new PlayCreaditHelper();
                                    playCreaditHelper.setFirstSync(-1);
                                    playCreaditHelper.setShowSyncMessage(result.getResult().isShowMessage());
                                    playCreaditHelper.setSyncMessageType(result.getResult().getMessageType());
                                    playCreaditHelper.setFirstSyncMessage(result.getResult().getMessage());
                                    BusProvider.getAnyBuss().post(playCreaditHelper);
                                }
                                // Hands the track to the sync service first, then rebroadcasts so
                                // listeners see the new download state.
                                finalSyncService.sync(track);
                                if (audioPlayerService != null) {
                                    audioPlayerService.broadcastStatus();
                                }

                            } else if (result.getResult().getIsCredible() == false) {
                                PlayCreaditHelper playCreaditHelper = new PlayCreaditHelper();
                                playCreaditHelper.setFirstSync(-1);
                                playCreaditHelper.setShowSyncMessage(result.getResult().isShowMessage());
                                playCreaditHelper.setSyncMessageType(result.getResult().getMessageType());
                                playCreaditHelper.setFirstSyncMessage(result.getResult().getMessage());
                                BusProvider.getAnyBuss().post(playCreaditHelper);
                                audioPlayerService.broadcastStatus();
                                return;
                            }
                        }
                    }
                });

            }

        } catch (Exception e) {

            // Only exceptions thrown while reading the profile or building the dialog land here;
            // the callback runs later and is outside this try.
            e.printStackTrace();
            XToast.debug(e.getMessage());
        }

    }

    /**
     * silent controls only the toast; every other step always runs. A null activity just skips the
     * final finish.
     */
    public static void kickOut(boolean silent, Context context, Activity activity) {
        if (!silent) {
            Toast.makeText(context, context.getResources().getString(R.string.enter_again), Toast.LENGTH_LONG).show();
        }
        ServiceKiller serviceKiller = new ServiceKiller();
        serviceKiller.setForce(true);
        // Sent through the shared bus rather than as a direct call; force is set before posting,
        // so subscribers see it.
        BusProvider.getAnyBuss().post(serviceKiller);

        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, not just those tied to the current
        // screen.
        mNotifyMgr.cancelAll();
        SharedPreference sp = new SharedPreference();
        // Cleared before finish, so the wiped preferences are already in place when the activity
        // closes.
        sp.clearSharedPreference(context);
        if (activity != null)
            activity.finish();
    }

    /**
     * Uploads the offline track list kept in the user profile. Once the server confirms with a
     * true result, it empties that list in the stored profile. Nothing is sent when the list is
     * null or empty, and errors thrown before the request are printed and dropped.
     */
    public static void syncOfflineData(final Context context) {

        try {

            DBFunUserProfile dbFuncUserProfile = new DBFunUserProfile();
            User userData = dbFuncUserProfile.getUserData();
            User u = dbFuncUserProfile.getUserData();
            List<OfflineTrack> tl = userData.getTrackList();
            if (tl != null && tl.size() > 0) {
                Gson gson = new GsonBuilder().create();
                // Gson turns the list into a JSON array tree and then into its text form.
                JsonArray myCustomArray = gson.toJsonTree(u.getTrackList()).getAsJsonArray();
                String trackList = gson.toJson(myCustomArray);

                // Every double quote becomes a single quote before sending, so [{"a":1}] goes out
                // as [{'a':1}].
                trackList = trackList.replace("\"", "'");

                Server.getInstance(context).SyncOfflineData(trackList, new FutureCallback<OperationResult<Boolean>>() {
                    @Override
                    public void onCompleted(Exception e, OperationResult<Boolean> result) {

                        if (result != null && result.getStatus() != null && result.getStatus().isSuccess() && result.getResult() != null && result.getResult()) {
                            // The profile is reloaded inside the callback and only its track list
                            // is replaced, so other profile fields saved while the request was in
                            // flight are kept.
                            DBFunUserProfile dbFuncUserProfile = new DBFunUserProfile();
                            User userData = dbFuncUserProfile.getUserData();
                            userData.setTrackList(new ArrayList<OfflineTrack>());
                            dbFuncUserProfile.setUserData(userData);
                        }

                    }
                });
            }

        } catch (Exception exc) {
            exc.printStackTrace();
        }

    }

    /**
     * Asks TrackSync to refresh the stored info for track, using the server's context. The lock is
     * on the Functions class, so it serializes only the static synchronized callers of this class.
     * The handler runs on the main looper and just delegates to the default handleMessage.
     */
    public static synchronized void checkTrackNewInfo(Server server, Track track) {
        TrackSync.getInstance(server.context).updateTrackInfo(track.getId(), track, new Handler(server.context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        });
    }

    /**
     * True whenever any active network exists; it doesn't check that the network actually reaches
     * the internet.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when it
     * isn't found, and the result then stays 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Resolves a theme attribute, following references because resolveRefs is true, and returns
     * the raw data field, which for a color attribute is the ARGB value. If the attribute doesn't
     * resolve, data keeps the default 0 of a new TypedValue.
     */
    public static int getColorAttribute(Context context,  @AttrRes int attr) {
        TypedValue colorResId = new TypedValue();
        context.getTheme().resolveAttribute(attr, colorResId, true);
        return colorResId.data;
    }

    /**
     * Cold observable, so each subscriber gets its own run: it emits "5" down to "1" about one
     * second apart, then completes. A pause also follows "1", so completion comes about five
     * seconds after subscribing. The sleeps run on the subscribing thread unless a scheduler moves
     * them.
     */
    public static Observable<String> getCounterObservable() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String[] list = new String[]{"5", "4", "3", "2", "1"};

                for (String item : list){
                    try {
                        subscriber.onNext(item);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Applies the stored theme choice; an activity must call it before inflating its views for the
     * theme to take effect. A stored 8 selects MyAppTheme2, while 1, 2, 4, 16 and any other value
     * select MyAppTheme.
     */
    public static void setAppTheme(Context context) {
        int selectedTheme = ParseUtil.getAppTheme(context);

        switch (selectedTheme) {
            case 1:
                context.setTheme(R.style.MyAppTheme);
                break;
            case 2:
                context.setTheme(R.style.MyAppTheme);
                break;
            case 4:
                context.setTheme(R.style.MyAppTheme);
                break;
            case 16:
                context.setTheme(R.style.MyAppTheme);
                break;
            case 8:
                context.setTheme(R.style.MyAppTheme2);
                break;
            default:
                context.setTheme(R.style.MyAppTheme);
                break;
        }
    }

    /**
     * Asks the package manager for the package whose name is passed as uri; NameNotFoundException
     * means the package is not installed.
     */
    public static boolean appInstalledOrNot(String uri, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Logs one analytics event, named by the firebase_action_log resource, with the screen name
     * stored under the firebase_activity_tag key.
     */
    public void logEventFirebase(String activityName) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.firebase_activity_tag), activityName);
        mFirebaseAnalytics.logEvent(context.getString(R.string.firebase_action_log), bundle);
    }

    /**
     * Logs an event under the caller's own event name, carrying the screen name and the
     * description as two string parameters keyed by resource strings.
     */
    public void logEventFirebase(String activityName, String eventName, String description) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.firebase_className_tag), activityName);
        bundle.putString(context.getString(R.string.firebase_description_tag), description);
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

}
