/*
 * Shows an options dialog for one track (like, share, download or delete, add to playlist, go to
 * artist, go to album) and carries out the chosen action. handleItemsOptions inflates the menu
 * layout and colors its icons from theme attributes and from the track's liked and downloaded
 * state. It shows the dialog and then attaches one click listener per row; each listener acts and
 * then dismisses the dialog. The artist and album rows collapse the optional sliding panel and
 * start the matching activity, or MainActivity when there is no network. The visibility flags and
 * the resolved colors are instance state that each call rewrites.
 */
package com.mirelor.hamahang.views.viewtypes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirelor.hamahang.Network.Download.SyncService;
import com.mirelor.hamahang.Network.Download.TrackSync;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.activity.AlbumDownloadUserActivity;
import com.mirelor.hamahang.activity.AlbumTrackActivity;
import com.mirelor.hamahang.activity.ArtistsActivity;
import com.mirelor.hamahang.activity.MainActivity;
import com.mirelor.hamahang.activity.ServiceBindInterface;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.entities.Track;
import com.mirelor.hamahang.utils.BusProvider;
import com.mirelor.hamahang.utils.Constants;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.NetworkUtils;
import com.mirelor.hamahang.views.viewheplers.AudioViewHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class DialogHandler {
    /**
     * Collapsed before moving to the artist or album page. It is null when the no-argument
     * constructor is used, and then the collapse step is skipped.
     */
    private SlidingUpPanelLayout slider;
    /**
     * Both flags default to true and are instance fields. A call to the four-argument
     * handleItemsOptions therefore leaves its flags in place for later two-argument calls on the
     * same handler.
     */
    private boolean showAlbum = true;
    private boolean showArtist= true;

    /**
     * Resolved from the activity theme at the start of each handleItemsOptions call. The like
     * row's listener reads these fields when it is clicked, not copies taken when the dialog was
     * built.
     */
    private int IconHlColor;
    private int MenuContextIconColor;
    private int MenuContextTxtColor;

    public DialogHandler(){

    }
    public DialogHandler(SlidingUpPanelLayout slider) {
        this.slider=slider;
    }

    /**
     * Stores the row visibility flags, then builds and shows the dialog with them.
     */
    public void handleItemsOptions(final Track track, final Activity activity, boolean showAlbum, boolean showArtist){
        this.showAlbum=showAlbum;
        this.showArtist=showArtist;
        handleItemsOptions(track,activity);

    }

    /**
     * The dialog is shown before any listener is attached. Each listener captures the shown
     * AlertDialog so it can dismiss it after acting.
     */
    public void handleItemsOptions(final Track track, final Activity activity){
        final ServiceBindInterface serviceBindInterface;
        // An activity that does not implement ServiceBindInterface gets an anonymous
        // implementation whose getters all return null. Deletion then goes straight through
        // TrackSync, and Functions.downloadTrack receives null services.
        if (activity instanceof ServiceBindInterface) {
            serviceBindInterface = (ServiceBindInterface) activity;
        }else {
            serviceBindInterface = new ServiceBindInterface() {
                @Override
                public void unbindAudioService() {

                }

                @Override
                public AudioPlayerService getAudioPlayerService() {
                    return null;
                }

                @Override
                public SyncService getSyncService() {
                    return null;
                }

                @Override
                public ServiceConnection getServiceConnection() {
                    return null;
                }
            };
        }
        final Functions functions=new Functions(activity);
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        View dialogView = View.inflate(activity, R.layout.layout_track_menu, null);
        Functions.overrideFonts(activity, dialogView);

        LinearLayout ll_like=dialogView.findViewById(R.id.optionLike);
        final TextView txt_likeDialog = dialogView.findViewById(R.id.txt_likeDialog);
        final TextView img_likeDialog = dialogView.findViewById(R.id.img_likeDialog);

        IconHlColor=Functions.getColorAttribute(activity, R.attr.IconHL);
        MenuContextIconColor=Functions.getColorAttribute(activity, R.attr.MenuContextIconAndroid);
        MenuContextTxtColor=Functions.getColorAttribute(activity, R.attr.MenuContextTxtAndroid);


        txt_likeDialog.setTextColor(MenuContextTxtColor);
        img_likeDialog.setTypeface(Typeface.createFromAsset(activity.getAssets(),"fonticon.ttf"));
        // A liked track's icon is drawn in the IconHL color; otherwise it uses the normal menu
        // icon color.
        if(track.isLiked()) {
            img_likeDialog.setTextColor(IconHlColor);
        }else {
            img_likeDialog.setTextColor(MenuContextIconColor);
        }

        LinearLayout ll_share=dialogView.findViewById(R.id.optionShare);
        final TextView iconShare = dialogView.findViewById(R.id.icon_share);
        iconShare.setTypeface(Typeface.createFromAsset(activity.getAssets(),"fonticon.ttf"));

        LinearLayout ll_download=dialogView.findViewById(R.id.optionDownload);
        final TextView iconDownload = dialogView.findViewById(R.id.icon_download);
        final TextView downloadText = dialogView.findViewById(R.id.downloadBtn);
        iconDownload.setTypeface(Typeface.createFromAsset(activity.getAssets(),"fonticon.ttf"));
        final DBFunUserProfile dbFunUserProfile=new DBFunUserProfile();
        // TrackSync is rooted in the app's external music directory. Its isExists check decides
        // whether the download row offers download or deletion, both here and again at click time.
        final TrackSync trackSync = TrackSync.getInstance(activity, activity.getExternalFilesDir(Environment. DIRECTORY_MUSIC) );

        LinearLayout ll_addToPlaylist = dialogView.findViewById(R.id.optionAddtoPlaylist);
        TextView iconAdd = dialogView.findViewById(R.id.icon_add_to_playlist);
        iconAdd.setTypeface(Typeface.createFromAsset(activity.getAssets(),"fonticon.ttf"));


        LinearLayout ll_artistPage = dialogView.findViewById(R.id.optionGotoArtistPage);
        ll_artistPage.setVisibility(View.VISIBLE);

        TextView iconArtistPage = dialogView.findViewById(R.id.icon_goto_artistpage);
        iconArtistPage.setTypeface(Typeface.createFromAsset(activity.getAssets(),"fonticon.ttf"));
        LinearLayout artistDivider= dialogView.findViewById(R.id.artistdivider);
        // showArtist hides or shows both the artist row and its divider, while showAlbum toggles
        // only the album row.
        if (showArtist) {
             artistDivider.setVisibility(View.VISIBLE);
             ll_artistPage.setVisibility(View.VISIBLE);
         }else {
            artistDivider.setVisibility(View.GONE);
            ll_artistPage.setVisibility(View.GONE);
        }

        LinearLayout ll_albumPage = dialogView.findViewById(R.id.optionGotoAlbumPage);
        if (showAlbum){
            ll_albumPage.setVisibility(View.VISIBLE);
        }else{
            ll_albumPage.setVisibility(View.GONE);
        }
        TextView iconAlbumPage = dialogView.findViewById(R.id.icon_goto_album_page);
        iconAlbumPage.setTypeface(Typeface.createFromAsset(activity.getAssets(),"fonticon.ttf"));
        LinearLayout albumDivider= dialogView.findViewById(R.id.albumdevider);
        albumDivider.setVisibility(View.VISIBLE);

        dbFunUserProfile.getUserData();

        // For a track that is already downloaded, the download row becomes a delete-from-downloads
        // row with the delete icon. Otherwise the layout's own icon and text are kept.
        if (trackSync.isExists(track.getId())) {
            iconDownload.setText(activity.getResources().getString(R.string.icon_delete));
            iconDownload.setTextColor(MenuContextIconColor);
            downloadText.setText(activity.getResources().getString(R.string.delete_from_downloads));
            downloadText.setTextColor(MenuContextTxtColor);
        }

        iconDownload.setTextColor(MenuContextIconColor);
        downloadText.setTextColor(MenuContextTxtColor);
        dialog.setView(dialogView);
        final AlertDialog alert = dialog.show();


        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                functions.logEventFirebase(getClass().getSimpleName(),"Like","option_dialog");
                txt_likeDialog.setTextColor(MenuContextTxtColor);
                // The icon is recolored to the opposite of the liked state as read now, before the
                // LIKE_TOGGLE event is posted and Functions.toggleTrackLike runs. For example, an
                // unliked track's icon turns IconHL.
                if(track.isLiked()) {
                    img_likeDialog.setTextColor(MenuContextIconColor);
                }else {
                    img_likeDialog.setTextColor(IconHlColor);
                }
                AudioViewHelper likeTrack = new AudioViewHelper();
                likeTrack.setEvent(Constants.LIKE_TOGGLE);
                likeTrack.setTrack(track);
                likeTrack.adjustLikeCount=true;
                BusProvider.getAnyBuss().post(likeTrack);
                Functions.toggleTrackLike(activity,null,track);
                alert.dismiss();
            }
        });

        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                functions.logEventFirebase(getClass().getSimpleName(),"Share","");
                Functions.shareTrack(activity,track);
                alert.dismiss();
            }
        });

        ll_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                functions.logEventFirebase(getClass().getSimpleName(),"Sync","");
                // With no connection a toast is shown and the listener returns before dismissing,
                // so the dialog stays open.
                if (NetworkUtils.getConnectivityStatus(activity)== NetworkUtils.TYPE_NOT_CONNECTED){
                    Toast.makeText(activity, activity.getString(R.string.network_load_error),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The downloaded state is checked again at click time. Deletion uses the bound
                // SyncService when there is one, otherwise TrackSync directly, and the downloads
                // album screen then refreshes its adapter.
                if (trackSync.isExists(track.getId())) {
                    if (serviceBindInterface.getSyncService() != null) {
                        serviceBindInterface.getSyncService().deleteItem(track.getId());
                    } else {
                        trackSync.removeTrack(track.getId());
                    }
                    if (activity instanceof AlbumDownloadUserActivity){
                        ((AlbumDownloadUserActivity) activity).invalidateAdapter();
                    }
                }
                else if (!track.isRadioTrack() || (track.isRadioTrack() && track.isReleased())) {
                    // Only non-radio tracks, or radio tracks that are released, get downloaded. An
                    // unreleased radio track falls through, and the dialog simply closes.
                    Functions.downloadTrack(activity, serviceBindInterface.getSyncService(), serviceBindInterface.getAudioPlayerService(), track);
                }

                alert.dismiss();
            }
        });


        ll_addToPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                functions.logEventFirebase(getClass().getSimpleName(),"AddToPlaylist","");
                Functions.addToPlayList(activity, null, track);
                alert.dismiss();
            }
        });

        ll_artistPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed and the panel collapsed before the next activity starts.
                alert.dismiss();
                if (slider !=null){
                    slider.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
                openArtistPage(activity,track);
            }
        });

        ll_albumPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                if (slider !=null){
                    slider.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
                openAlbumPage(activity, track);
            }
        });
    }

    /**
     * Starts ArtistsActivity in a new task with the track's artist id and a fixed type extra.
     * Without a network connection it opens MainActivity instead.
     */
    private void openArtistPage(Context context, Track track) {
        if (Functions.isNetworkConnected(context)) {
            Intent intent = new Intent(context, ArtistsActivity.class);
            intent.putExtra("com.mirelor.artistid", track.getArtistId());
            intent.putExtra("com.mirelor.type", "10");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            openAlbumPage(context);
        }

    }

    /**
     * Follows the same pattern for AlbumTrackActivity, using the track's album id. When offline it
     * falls back to the one-argument overload.
     */
    private void openAlbumPage(Context context, Track track) {
        if (Functions.isNetworkConnected(context)) {
            Intent i = new Intent(context, AlbumTrackActivity.class);
            i.putExtra("com.mirelor.albumid", track.getAlbumId());
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("com.mirelor.type", "1");
            context.startActivity(i);
        } else {
            openAlbumPage(context);
        }
    }

    /**
     * Starts MainActivity with a plain intent, without the NEW_TASK flag that the other two
     * navigation paths set.
     */
    private void openAlbumPage(Context context) {
        Intent i = new Intent(context, MainActivity.class);
        context.startActivity(i);
    }
}
