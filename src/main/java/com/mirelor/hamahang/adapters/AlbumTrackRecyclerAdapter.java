/*
 * Feeds a RecyclerView with a player screen: a header row, an always-collapsed spacer row, one row
 * per track, a label row and one row per related track. setAlbumDetails or setPlaylistDetails
 * replaces the two lists and firstTrack. setupTrack then sets the display type, description and
 * playing flag and rebinds everything. The header's content depends on that type string. View
 * holders report clicks back to this adapter through their callback interfaces; it turns adapter
 * positions into list indexes and forwards the matching Track to PlayerAdapterEvents. Drag moves
 * swap entries in playList and are reported through the same listener.
 */
package com.mirelor.hamahang.adapters;

import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mirelor.hamahang.Network.Download.TrackSync;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.adapters.helpers.ItemTouchHelperAdapter;
import com.mirelor.hamahang.adapters.helpers.OnStartDragListener;
import com.mirelor.hamahang.audioplayer.AudioEventHelper;
import com.mirelor.hamahang.entities.AlbumDetails;
import com.mirelor.hamahang.entities.PlaylistDetails;
import com.mirelor.hamahang.entities.Track;
import com.mirelor.hamahang.utils.BusProvider;
import com.mirelor.hamahang.utils.ScreenUtils;
import com.mirelor.hamahang.utils.StringUtils;
import com.mirelor.hamahang.views.viewheplers.AudioViewHelper;
import com.mirelor.hamahang.views.viewtypes.PlayerHeaderViewType;
import com.mirelor.hamahang.views.viewtypes.PlayerListViewType;
import com.mirelor.hamahang.views.viewtypes.PlayerSeeAlsoListViewType;
import com.mirelor.hamahang.views.viewtypes.PlayerSeeAlsoViewType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import pl.droidsonroids.gif.GifDrawable;

public class AlbumTrackRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter , PlayerSeeAlsoListViewType.SeeAlsoClick , PlayerHeaderViewType.HeaderClick , PlayerListViewType.PlayListClick {

    /**
     * Track rows, shown at adapter positions 2 to size+1; the setters can replace this with the
     * list returned by the details object.
     */
    List<Track> playList;
    /**
     * Related tracks, shown after the label row that follows the last track row.
     */
    List<Track> seeAlsoList;
    /**
     * Track the header describes; set to element 0 of the loaded tracks, or null after a reset.
     */
    private Track firstTrack;

    AlbumDetails albumDetails;
    PlaylistDetails playlistDetails;
    private Context context;

    /**
     * Receives the holder when its reorder handle is long-pressed so the drag can start.
     */
    private final OnStartDragListener mDragStartListener;

    /**
     * View type constants returned by getItemViewType; the header always sits at position 0.
     */
    private static final int PLAYER_HEADER = 0;
    /**
     * Spacer at position 1; setupSeeAlbum always binds it collapsed, but it still counts in every
     * position offset.
     */
    private static final int PLAYER_SEE_ALBUM = 1;
    private static final int PLAYER_LIST = 2;
    private static final int PLAYER_SEE_ALSO = 3;
    private static final int PLAYER_SEE_ALSO_LIST = 4;

    private static final String TAG = "TrackRecyclerAdapter";
    /**
     * When true, the header collapses to zero height and track rows use the compact layout without
     * options or divider.
     */
    private boolean noHeader;
    /**
     * Stays true after the header image is first loaded so later binds don't reload it; only reset
     * clears it.
     */
    private boolean headerImageIsset;
    private boolean hideHeaderDetail;
    /**
     * Chooses whether the header's big play button starts visible; type "2" can override it from
     * firstTrack.
     */
    private boolean isThisPlaylistPlaying;

    /**
     * Display type code set by setupTrack; it starts empty so the equals checks and the header
     * switch work before setupTrack runs, and then fall through to the default case.
     */
    private String type = "";
    private String description;

    public AlbumTrackRecyclerAdapter(Context context, OnStartDragListener dragLlistener) {
        this.mDragStartListener = dragLlistener;

        playList = new ArrayList<>();
        seeAlsoList = new ArrayList<>();

        this.context = context;

    }

    private AudioEventHelper audioEventHelper;
    public void setAudioEventHelper(AudioEventHelper audioEventHelper) {
        this.audioEventHelper = audioEventHelper;

    }


    /**
     * The parameter value is stored as noHeader as it stands, so passing true hides the header.
     */
    public void setNoHeader(boolean hasHeader) {
        this.noHeader = hasHeader;
    }

    public void setPlayerAdapterEvents(PlayerAdapterEvents playerAdapterEvents) {
        this.playerAdapterEvents = playerAdapterEvents;
    }

    PlayerAdapterEvents playerAdapterEvents;

    /**
     * The non-null branch reads element 0 of the tracks, so a playlist must carry at least one
     * track or get(0) throws. Null clears both lists and firstTrack instead. Both branches refresh
     * the whole list.
     */
    public void setPlaylistDetails(PlaylistDetails playlistDetails) {
        if(playlistDetails != null) {
            this.playlistDetails = playlistDetails;
            playList = playlistDetails.getTracks();
            seeAlsoList = playlistDetails.getRelateds();
            firstTrack = playList.get(0);
            notifyDataSetChanged();
        }else{
            this.playlistDetails = null;
            playList = new ArrayList<>();
            seeAlsoList = new ArrayList<>();
            firstTrack = null;
            notifyDataSetChanged();
        }
    }

    /**
     * Null clears the lists the same way setPlaylistDetails does. After the data is swapped in, a
     * new AudioViewHelper is posted on the bus in both branches.
     */
    public void setAlbumDetails(AlbumDetails albumDetails) {
        if(albumDetails == null) {
            this.albumDetails = null;
            playList = new ArrayList<>();
            seeAlsoList = new ArrayList<>();
            firstTrack = null;
            notifyDataSetChanged();
            BusProvider.getAnyBuss().post(new AudioViewHelper());

        }else{
            this.albumDetails = albumDetails;
            playList = albumDetails.getTracks();
            seeAlsoList = albumDetails.getRelateds();
            firstTrack = playList.get(0);

            // TrackSync is asked for a store rooted at the app's external music folder; it is used
            // below to find tracks saved on the device.
            TrackSync sync = TrackSync.getInstance(context, context.getExternalFilesDir(Environment.DIRECTORY_MUSIC));

            // For each downloaded track the store knows, the remote file name is moved to
            // onlineAddress, the photo URL to onlineImageAddress, and fileName is set to the
            // stored copy's name. Each lookup goes through indexOf, so it acts on the first
            // element equal to track.
            for (Track track : playList) {
                if(track.isDownloaded() && sync.isExists(track.getId()))
                {
                    playList.get(playList.indexOf(track)).setOnlineAddress(playList.get(playList.indexOf(track)).getFileName());
                    playList.get(playList.indexOf(track)).setOnlineImageAddress(playList.get(playList.indexOf(track)).getPhotoUrl());
                    playList.get(playList.indexOf(track)).setFileName(sync.getTrack(track.getId()).getFileName());

                }
            }
            // The same local-file substitution is applied to the related tracks.
            for (Track track : seeAlsoList) {
                if(track.isDownloaded() && sync.isExists(track.getId()))
                {
                    seeAlsoList.get(seeAlsoList.indexOf(track)).setOnlineAddress(seeAlsoList.get(seeAlsoList.indexOf(track)).getFileName());
                    seeAlsoList.get(seeAlsoList.indexOf(track)).setOnlineImageAddress(seeAlsoList.get(seeAlsoList.indexOf(track)).getPhotoUrl());
                    seeAlsoList.get(seeAlsoList.indexOf(track)).setFileName(sync.getTrack(track.getId()).getFileName());
                }
            }

            notifyDataSetChanged();
            BusProvider.getAnyBuss().post(new AudioViewHelper());

        }
    }

    public List<Track> getPlayList()
    {
        return playList;
    }
    public List<Track> getSeeAlsoList()
    {
        return seeAlsoList;
    }

    /**
     * Header image height without the details strip, measured in setupHeader on each header bind.
     */
    private int headHeight;
    /**
     * A value under 150 asks for the header to be rebound so the measurement can be taken again;
     * the current, possibly stale, value is returned at once. Before layout both views can report
     * 0 height.
     */
    public int getHeadHeight(){

        if(headHeight < 150)
            notifyItemChanged(0);

        return headHeight;
    }





    /**
     * Inflates the layout for each view type and registers this adapter as the click callback on
     * the holders that have one. The spacer and the label share one layout. Any other type gets
     * null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case PLAYER_HEADER: {
                View v = LayoutInflater.from(context).inflate(R.layout.item_player_header, parent, false);
                PlayerHeaderViewType viewHolder = new PlayerHeaderViewType(v);
                viewHolder.setHeaderClick(this);
                return viewHolder;
            }
            case PLAYER_SEE_ALBUM: {
                View v = LayoutInflater.from(context).inflate(R.layout.item_player_seealso, parent, false);
                return new PlayerSeeAlsoViewType(v);
            }
            case PLAYER_LIST: {
                View v = LayoutInflater.from(context).inflate(R.layout.list_item_playertrack, parent, false);
                PlayerListViewType viewHolder = new PlayerListViewType(v);
                viewHolder.setPlayListClick(this);
                return viewHolder;
            }
            case PLAYER_SEE_ALSO: {
                View v = LayoutInflater.from(context).inflate(R.layout.item_player_seealso, parent, false);
                return new PlayerSeeAlsoViewType(v);
            }
            case PLAYER_SEE_ALSO_LIST: {
                View v = LayoutInflater.from(context).inflate(R.layout.seealso_list_item, parent, false);
                PlayerSeeAlsoListViewType viewHolder = new PlayerSeeAlsoListViewType(v);
                viewHolder.setSeeAlsoClick(this);
                return viewHolder;
            }

        }

        return null;
    }

    /**
     * Dispatches on getItemViewType; the track and related-list binders receive the raw adapter
     * position and do their own offset.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == PLAYER_HEADER) {
            setupHeader((PlayerHeaderViewType) holder);
        } else if (getItemViewType(position) == PLAYER_SEE_ALBUM) {
            setupSeeAlbum((PlayerSeeAlsoViewType) holder);
        } else if (getItemViewType(position) == PLAYER_LIST) {
            setupPlaylist(holder, position);
        } else if (getItemViewType(position) == PLAYER_SEE_ALSO) {
            setupSeeAlso((PlayerSeeAlsoViewType) holder);
        } else if (getItemViewType(position) == PLAYER_SEE_ALSO_LIST) {
            setupSeeAlsoList((PlayerSeeAlsoListViewType) holder, position);
        }

    }

    /**
     * Maps the adapter position to a seeAlsoList index by subtracting the header, the spacer,
     * every track row and the label. With 3 tracks, position 6 gives 6-1-1-3-1 = 0. The playing
     * indicator is always hidden on these rows.
     */
    private void setupSeeAlsoList(PlayerSeeAlsoListViewType holder, int position) {

        position = position - 1 - 1 - playList.size() - 1;
        holder.getTitle().setText(StringUtils.enNums2Fa(seeAlsoList.get(position).getTitle()));
        holder.getName().setText(seeAlsoList.get(position).getArtistName());
        holder.getDurationTV().setText(StringUtils.formatTimeFromSeconds(seeAlsoList.get(position).getLength().intValue()));
        holder.getLikesTV().setText(StringUtils.enNums2Fa("" + seeAlsoList.get(position).getLikes()));
        holder.getPlaysTV().setText(StringUtils.enNums2Fa("" + seeAlsoList.get(position).getPlays()));
        Glide
                .with(context)
                .load(seeAlsoList.get(position).getPhotoUrl())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.ic_squareplaceholder)
                .error(R.drawable.ic_squareplaceholder)
                .into(holder.getImage());

        holder.getPlayingIV().setVisibility(View.GONE);

    }

    /**
     * The label row collapses to zero height when there are no related tracks, and is 25dp tall
     * otherwise. New LayoutParams are built from the current ones so the other settings carry
     * over. Nothing changes when the list is null.
     */
    private void setupSeeAlso(PlayerSeeAlsoViewType holder) {

        if(seeAlsoList != null) {
            if(seeAlsoList.size() == 0)
            {
                holder.getItemView().setVisibility(View.GONE);
                LinearLayout.LayoutParams lpr = new LinearLayout.LayoutParams(holder.getItemView().getLayoutParams());
                lpr.height = 0;
                holder.getItemView().setLayoutParams(lpr);
            }else{
                holder.getItemView().setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lpr = new LinearLayout.LayoutParams(holder.getItemView().getLayoutParams());
                lpr.height = ScreenUtils.dpToPx(context,25);
                holder.getItemView().setLayoutParams(lpr);
            }
            // The label text is fixed here rather than read from resources.
            holder.getSeealsotext().setText("از این دست");
        }
    }

    /**
     * The spacer row is always hidden and given zero height, so it takes no space.
     */
    private void setupSeeAlbum(PlayerSeeAlsoViewType holder) {
        holder.getItemView().setVisibility(View.GONE);
        LinearLayout.LayoutParams lpr = new LinearLayout.LayoutParams(holder.getItemView().getLayoutParams());
        lpr.height = 0;
        holder.getItemView().setLayoutParams(lpr);
    }

    /**
     * Binds one track row. Position minus 2 (header and spacer) is the playList index, so position
     * 2 shows element 0.
     */
    private void setupPlaylist(final RecyclerView.ViewHolder holder, int position) {

        position = position - 2;

        PlayerListViewType holder1 = (PlayerListViewType) holder;

        // Compact mode for the headerless layout: the info block and divider go, the second
        // duration field shows, and the row background is cleared.
        if(noHeader){
            holder1.getInfoLayout().setVisibility(View.GONE);
            holder1.getMusicDurationTV2().setVisibility(View.VISIBLE);
            holder1.getImageView().setVisibility(View.VISIBLE);
            holder1.getLine().setVisibility(View.GONE);
            holder1.getSelectableItemBackground().setBackgroundDrawable(null);

        }else{
            holder1.getInfoLayout().setVisibility(View.VISIBLE);
            holder1.getMusicDurationTV2().setVisibility(View.GONE);
            holder1.getImageView().setVisibility(View.VISIBLE);
            holder1.getLine().setVisibility(View.VISIBLE);
        }


        // ------------------------ Binding Data ------------------------

        TypedValue typedValue = new TypedValue();
        // The theme's themeName attribute is compared with two string resources to choose the
        // equalizer animation. The drawable is then cast to GifDrawable, so the image must hold a
        // GIF whichever branch runs.
        context.getTheme().resolveAttribute(R.attr.themeName, typedValue, true);

        if(context.getResources().getString(R.string.rightel).equals(typedValue.string)){
            holder1.getPlayingIV().setImageResource(R.drawable.rightelequlizer);
        }else if (context.getResources().getString(R.string.app_name).equals(typedValue.string)){
            holder1.getPlayingIV().setImageResource(R.drawable.ham_ahang_equlizer);
        }
        final GifDrawable gif = (GifDrawable) holder1.getPlayingIV().getDrawable();

        //  ---------------------- SetupPlaying Anim --------------------------

        if(audioEventHelper != null && holder1.getPlayingIV() != null)
        {
            // The animation shows only on the row whose id matches the player's current track.
            // Status 0 runs it only once the player is prepared; statuses 1 and 2 freeze it; any
            // other status leaves it as it is.
            if(playList.get(position).getId() == audioEventHelper.getTrack().getId())
            {

                holder1.getPlayingIV().setVisibility(View.VISIBLE);

                switch (audioEventHelper.getStatus())
                {
                    case 0:

                        if(audioEventHelper.isPrepared())
                            gif.start();
                        else
                            gif.stop();
                        break;

                    case 1:

                        gif.stop();
                        break;

                    case 2:

                        gif.stop();
                        break;

                    default:
                        break;
                }
            }else{
                gif.stop();
                holder1.getPlayingIV().setVisibility(View.GONE);
            }

        }else {
            gif.stop();
            holder1.getPlayingIV().setVisibility(View.GONE);
        }


        // Rows are shown for types "14" and "9", for lists longer than one track, or in headerless
        // mode. Otherwise a lone track row is collapsed to zero height, leaving that track to the
        // header.
        if(type.equals("14") || type.equals("9") || playList.size() > 1 || noHeader) {

            // A row recycled from the collapsed branch still has height 0, so its height is
            // restored to WRAP_CONTENT before it is shown.
            if(holder1.getItem().getLayoutParams().height == 0) {
                RelativeLayout.LayoutParams lpr = new RelativeLayout.LayoutParams(holder1.getItem().getLayoutParams());
                lpr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder1.getItem().setLayoutParams(lpr);
            }
            holder1.getItem().setVisibility(View.VISIBLE);

            // Type "1" hides artist and cover and numbers titles from 1. A non-RTL title gets the
            // number after it, as in "Title. 1"; an RTL title gets it before. The digits go
            // through enNums2Fa.
            if(type.equals("1")) {
                holder1.getArtistTV().setVisibility(View.GONE);
                holder1.getImageView().setVisibility(View.GONE);

                if(StringUtils.isNotRTLlanguage(playList.get(position).getTitle())) {
                    holder1.getTitleTV().setText(playList.get(position).getTitle() + ". " + StringUtils.enNums2Fa(Integer.toString(position + 1 )));
                }
                else {
                    holder1.getTitleTV().setText(StringUtils.enNums2Fa(Integer.toString(position + 1 )) + ". " + playList.get(position).getTitle());
                }
            }else {
                holder1.getArtistTV().setVisibility(View.VISIBLE);
                holder1.getTitleTV().setText(playList.get(position).getTitle());
            }
            holder1.getArtistTV().setText(playList.get(position).getArtistName());
            holder1.getDurationTV().setText(StringUtils.formatTimeFromSeconds(playList.get(position).getLength().intValue()));
            holder1.getLikesTV().setText(StringUtils.enNums2Fa("" + playList.get(position).getLikes()));
            holder1.getPlaysTV().setText(StringUtils.enNums2Fa("" + playList.get(position).getPlays()));
            holder1.getMusicDurationTV2().setText(StringUtils.formatTimeFromSeconds(playList.get(position).getLength().intValue()));

            Glide
                    .with(context)
                    .load(playList.get(position).getPhotoUrl())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.ic_squareplaceholder)
                    .error(R.drawable.ic_squareplaceholder)
                    .into(holder1.getImageView());

            // A long press on the reorder handle starts a drag through the listener; the handle is
            // set GONE further down in this same bind.
            holder1.getReOrder().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mDragStartListener.onStartDrag(holder);
                    return true;
                }
            });

            if(!noHeader)
                holder1.getOptionsBtn().setVisibility(View.VISIBLE);
            else
                holder1.getOptionsBtn().setVisibility(View.INVISIBLE);

            holder1.getReOrder().setVisibility(View.GONE);
            holder1.getRemoveFromPlaylistBtn().setVisibility(View.GONE);

        } else {

            // Collapsed rows get zero height as well as GONE, matching the check above that
            // restores the height when the row is reused.
            RelativeLayout.LayoutParams lpr = new RelativeLayout.LayoutParams(holder1.getItem().getLayoutParams());
            lpr.height = 0;
            holder1.getItem().setLayoutParams(lpr);
            holder1.getItem().setVisibility(View.GONE);
        }

    }

    /**
     * In headerless mode the header is hidden, its height set to zero, and the method returns
     * before any content or headHeight measurement.
     */
    private void setupHeader(PlayerHeaderViewType holder) {

        if(noHeader) {
            holder.getItemView().setVisibility(View.GONE);

            ViewGroup.LayoutParams lpr = new ViewGroup.LayoutParams(holder.getItemView().getLayoutParams());
            lpr.height = 0;
            holder.getItemView().setLayoutParams(lpr);

            return;
        }

        // The big play button shows when this list isn't the one playing. For type "2" that choice
        // is then replaced by whether firstTrack itself is playing.
        if(isThisPlaylistPlaying)
            holder.getBigPlay().setVisibility(View.GONE);
        else
            holder.getBigPlay().setVisibility(View.VISIBLE);

        // The header stays hidden until a firstTrack is present; it is made visible inside the
        // branch below.
        holder.getItemView().setVisibility(View.GONE);

        if(firstTrack != null) {

            if(!firstTrack.isPlaying() && type.equals("2"))
                holder.getBigPlay().setVisibility(View.VISIBLE);
            else if(firstTrack.isPlaying() && type.equals("2"))
                holder.getBigPlay().setVisibility(View.GONE);

            holder.getItemView().setVisibility(View.VISIBLE);

            // -- setup header imageView width - height
            RelativeLayout.LayoutParams lpr = new RelativeLayout.LayoutParams(holder.getImageRecycler().getLayoutParams());
            // The image area is sized as a square as wide as the screen.
            lpr.width = ScreenUtils.getScreenWidthPx(context);
            lpr.height = ScreenUtils.getScreenWidthPx(context);
            holder.getImageRecycler().setLayoutParams(lpr);

            holder.getEditPlayer().setVisibility(View.GONE);

            // -- shuffle visibility
            if((seeAlsoList != null && seeAlsoList.size() != 0 ) || (playList != null && playList.size() != 0)) {
                holder.getShufflePlayer().setVisibility(View.VISIBLE);
            } else {
                holder.getShufflePlayer().setVisibility(View.GONE);
            }


            holder.getTitleTV().setVisibility(View.VISIBLE);
            holder.getArtistTV().setVisibility(View.VISIBLE);
            holder.getDetailTV().setVisibility(View.VISIBLE);

            holder.getOptionsBtn().setVisibility(View.INVISIBLE);

            // The type string picks the header content. "1" shows the album title and track count;
            // "6" shows playlist name, description and count; "2" and "3" show one track's time,
            // likes and plays ("2" also shows options). Any other type shows only title and
            // artist.
            switch (type) {

                case "1": {

                    if (!headerImageIsset) {
                        // The album header loads from the whole track list, not from a single
                        // photo URL.
                        holder.setTrackList(context, playList);
                        holder.getTitleTV().setText(StringUtils.enNums2Fa(firstTrack.getAlbumTitle()));
                        headerImageIsset = true;
                    }

                    holder.getArtistTV().setText(firstTrack.getArtistName());
                    holder.getDetailTV().setVisibility(View.VISIBLE);

                    holder.getInfoLayout().setVisibility(View.GONE);
                    holder.getDetailTV().setText(StringUtils.enNums2Fa("" + playList.size()) + " " + context.getString(R.string.music));

                    break;
                }

                case "6": {

                    if (!headerImageIsset) {
                        // Reads playlistDetails directly, so type "6" requires setPlaylistDetails
                        // to have run with a non-null value.
                        holder.setTrackList(context, playlistDetails.getPhotoUrl());
                        headerImageIsset = true;
                    }

                    holder.getTitleTV().setText(StringUtils.enNums2Fa(playlistDetails.getListName()));
                    // A null description becomes the text "null" through concatenation, so the
                    // field is hidden in that case just below.
                    holder.getArtistTV().setText("" + description);

                    if(description == null) {
                        holder.getArtistTV().setVisibility(View.INVISIBLE);
                    }

                    holder.getDetailTV().setVisibility(View.VISIBLE);

                    holder.getInfoLayout().setVisibility(View.GONE);
                    holder.getDetailTV().setText(StringUtils.enNums2Fa("" + playList.size()) + " " + context.getString(R.string.music));

                    break;
                }

                case "2": {

                    if (!headerImageIsset) {
                        holder.setTrackList(context, firstTrack.getPhotoUrl());
                        headerImageIsset = true;
                    }

                    holder.getOptionsBtn().setVisibility(View.VISIBLE);

                    holder.getTitleTV().setText(StringUtils.enNums2Fa(firstTrack.getTitle()));
                    holder.getArtistTV().setText(firstTrack.getArtistName());
                    holder.getDetailTV().setVisibility(View.GONE);

                    holder.getInfoLayout().setVisibility(View.VISIBLE);
                    holder.getTimeTV().setText(StringUtils.formatTimeFromSeconds(firstTrack.getLength().intValue()));
                    holder.getLikeTV().setText(StringUtils.enNums2Fa("" + firstTrack.getLikes()));
                    holder.getPlaysTV().setText(StringUtils.enNums2Fa("" + firstTrack.getPlays()));

                    break;
                }

                case "3": {

                    if (!headerImageIsset) {
                        holder.setTrackList(context, firstTrack.getPhotoUrl());
                        headerImageIsset = true;
                    }

                    holder.getTitleTV().setText(StringUtils.enNums2Fa(firstTrack.getTitle()));
                    holder.getArtistTV().setText(firstTrack.getArtistName());
                    holder.getDetailTV().setVisibility(View.GONE);

                    holder.getInfoLayout().setVisibility(View.VISIBLE);
                    holder.getTimeTV().setText(StringUtils.formatTimeFromSeconds(firstTrack.getLength().intValue()));
                    holder.getLikeTV().setText(StringUtils.enNums2Fa("" + firstTrack.getLikes()));
                    holder.getPlaysTV().setText(StringUtils.enNums2Fa("" + firstTrack.getPlays()));

                    break;

                }
                default: {

                    if (!headerImageIsset) {
                        holder.setTrackList(context, firstTrack.getPhotoUrl());
                        headerImageIsset = true;
                    }

                    holder.getTitleTV().setText(StringUtils.enNums2Fa(firstTrack.getTitle()));
                    holder.getArtistTV().setText(StringUtils.enNums2Fa(firstTrack.getArtistName()));
                    holder.getDetailTV().setVisibility(View.GONE);

                    break;
                }
            }

        }

        // Applies the flag set by hideHeaderDetail; INVISIBLE keeps the details strip's space in
        // the layout.
        if(hideHeaderDetail)
            holder.getDetailsLayout().setVisibility(View.INVISIBLE);
        else
            holder.getDetailsLayout().setVisibility(View.VISIBLE);

        // The measured heights are those of the previous layout pass; the result is read back
        // through getHeadHeight.
        headHeight = holder.itemView.getHeight() - holder.getDetailsLayout().getHeight();

    }

    /**
     * Track rows plus header and spacer (2) plus the label (1) plus related rows; null lists count
     * as empty. With 3 tracks and 2 related tracks there are 8 rows.
     */
    @Override
    public int getItemCount() {
        return (playList != null ? playList.size() : 0) + 2 + 1 + (seeAlsoList != null ? seeAlsoList.size() : 0);
    }

    /**
     * Mirrors the layout in getItemCount. With 3 tracks: 0 is header, 1 spacer, 2 to 4 tracks, 5
     * label, and 6 on are related tracks.
     */
    @Override
    public int getItemViewType(int position) {

        if(position == 0) {
            return PLAYER_HEADER;
        } else if (position == 1) {
            return PLAYER_SEE_ALBUM;
        }else if (position > 1 && position <= (playList.size() + 1)) {
            return PLAYER_LIST;
        }else if (position == (playList.size() + 2)) {
            return PLAYER_SEE_ALSO;
        }else {
            return PLAYER_SEE_ALSO_LIST;
        }

    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Only moves where both ends are track rows (2 to size+1) are accepted; others return false.
     * Accepted moves swap the two entries, so a move from 3 to 5 swaps indices 1 and 3. The
     * listener is called without a null check, so it must be set before dragging.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        if(fromPosition <= 1 || fromPosition > (playList.size() + 1) || toPosition > (playList.size() + 1) || toPosition <= 1)
            return false;

        Collections.swap(playList, fromPosition - 2, toPosition - 2);
        notifyItemMoved(fromPosition, toPosition);

        playerAdapterEvents.onMove(fromPosition, toPosition);

        return true;
    }

    /**
     * Stores the display settings, rebinds every row so header and rows pick them up, and returns
     * the current first track.
     */
    public Track setupTrack(boolean isThisPlaylistPlaying, String type, String description) {

        this.type = type;
        this.description = description;
        this.isThisPlaylistPlaying = isThisPlaylistPlaying;

        notifyDataSetChanged();
        return firstTrack;

    }

    /**
     * Negative positions are ignored. Other positions use the same offset as setupSeeAlsoList.
     * Each click source passes its own type constant: 100 here, 150 for the header, 200 for
     * tracks.
     */
    @Override
    public void onSeeAlsoClick(View v, int pos) {
        if(pos < 0)
            return;


        if(playerAdapterEvents != null) {
            pos = pos - 1 - 1 - playList.size() - 1;
            playerAdapterEvents.itemClick(v, seeAlsoList.get(pos), seeAlsoList.get(pos).getAlbumId(), 100);
        }

    }

    /**
     * Forwards firstTrack and its album id; firstTrack must be non-null when the header is
     * clicked.
     */
    @Override
    public void onHeaderClick(View v, int pos) {

        if(playerAdapterEvents != null)
            playerAdapterEvents.itemClick(v, firstTrack, firstTrack.getAlbumId(), 150);

    }

    /**
     * Subtracts header and spacer to get the playList index; a negative result is ignored.
     */
    @Override
    public void onPlayListItemClick(View v, int pos) {

        pos = pos - 2;
        if(playerAdapterEvents != null) {
            if(pos < 0)
                return;

            playerAdapterEvents.itemClick(v, playList.get(pos), playList.get(pos).getAlbumId(), 200);
        }
    }

    public int getPlayListCount() {
        return playList.size();
    }

    /**
     * The track must be in the list: indexOf gives -1 otherwise and remove throws. The removal is
     * reported at index+2 to allow for the header and spacer rows.
     */
    public void remove(Track track) {
        int index = playList.indexOf(track);
        playList.remove(index);

        notifyItemRemoved(index+2);
    }

    /**
     * An empty list makes nextInt(0) throw IllegalArgumentException, so at least one track must be
     * loaded.
     */
    public Track getRandomTrack() {
        return playList.get((new Random()).nextInt(playList.size()));
    }

    /**
     * Changes firstTrack without any notify; the header shows it on its next bind.
     */
    public void setFirstTrack(Track track) {
        this.firstTrack = track;
    }

    /**
     * Rebinds only the header, and only when the flag actually changes.
     */
    public void hideHeaderDetail(boolean hide) {

        if(hide != hideHeaderDetail) {
            this.hideHeaderDetail = hide;
            notifyItemChanged(0);
        }

    }

    /**
     * Clears the image flag first so the next loaded list reloads its header image. Clearing both
     * details sources empties the lists and refreshes twice, and the album path also posts the bus
     * event. The header details are then shown again.
     */
    public void reset() {

        headerImageIsset = false;

        setPlaylistDetails(null);
        setAlbumDetails(null);
        hideHeaderDetail(false);

    }

    /**
     * Callback for the owning screen: itemClick carries the clicked view, track, album id and
     * source type constant; onMove carries adapter positions, not list indexes.
     */
    public interface PlayerAdapterEvents {
        void itemClick(View root, Track track, long albumID, int type);
        void onMove(int from, int to);
    }

}
