/*
 * Shows a playlist or album as one RecyclerView list: a header, a hidden album row, the track
 * rows, a related-tracks label and the related tracks. Callers load data through
 * setPlaylistDetails or setTrackListDetails, pick the display type and playing flag through
 * setupTrack, and push playback state through setAudioEventHelper, and each of these rebinds the
 * list. getItemViewType maps positions to row kinds, and the setup methods turn a position back
 * into a list index with the same offsets. Drag moves, row clicks and header clicks go out through
 * PlayerAdapterEvents. The header carousel is filled only once until reset is called.
 */
package com.mirelor.hamahang.adapters;

import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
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

import pl.droidsonroids.gif.GifDrawable;

public class DownloadUserPlaylistRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemTouchHelperAdapter, PlayerSeeAlsoListViewType.SeeAlsoClick, PlayerHeaderViewType.HeaderClick, PlayerListViewType.PlayListClick {

    /**
     * Log tag used only by onPlayListItemClick.
     */
    private static final String TAG = "DownloadUserPlaylistRec";
    /**
     * View type codes returned by getItemViewType; PLAYER_HEADER is also used as the header's
     * adapter position, which is always 0.
     */
    private static final int PLAYER_HEADER = 0;
    private static final int PLAYER_SEE_ALBUM = 1;
    private static final int PLAYER_LIST = 2;
    private static final int PLAYER_SEE_ALSO = 3;
    private static final int PLAYER_SEE_ALSO_LIST = 4;

    /**
     * Told to start a drag when the reorder handle of a track row is long-pressed.
     */
    private final OnStartDragListener mDragStartListener;
    public List<Track> playList;
    public List<Track> seeAlsoList;
    PlayerAdapterEvents playerAdapterEvents;
    PlaylistDetails playlistDetails;
    /**
     * When true the header hides its big play button; set through setupTrack.
     */
    public boolean isThisPlaylistPlaying;
    /**
     * Switches track rows between the options button and the reorder/remove controls, and picks
     * the icon on the header's edit button.
     */
    public boolean editMode = false;
    /**
     * First element of playList after a load, or null for an empty list; the default header is
     * built from it and header clicks report it.
     */
    private Track firstTrack;
    /**
     * Set after the header carousel is filled so later header binds skip reloading its images;
     * only reset clears it.
     */
    private boolean headerImageIsset;
    private boolean hideHeaderDetail;
    private AudioEventHelper audioEventHelper;
    /**
     * Display type string compared against "1", "9" and "14" to choose header content and track
     * row layout.
     */
    private String type = "";
    private boolean noHeader;
    /**
     * Header height minus its details layout height, measured at the last full header bind.
     */
    private int headHeight;
    private Context context;
    public long playlisId;
    /**
     * Height a track row had before it was collapsed to 0, kept so a later bind can restore it.
     */
    private int trackItemHeight;


    /**
     * Stores the new playback state and rebinds every row only when something visible could
     * change: a missing helper or track on either side, or a different track id, status or
     * prepared flag. Repeated identical events therefore cause no rebind.
     */
    public void setAudioEventHelper(AudioEventHelper audioEventHelper) {
        if (this.audioEventHelper == null || audioEventHelper == null || this.audioEventHelper.getTrack() == null ||
                audioEventHelper.getTrack() == null ||
                this.audioEventHelper.getTrack().getId() != audioEventHelper.getTrack().getId() ||
                this.audioEventHelper.getStatus() != audioEventHelper.getStatus() ||
                this.audioEventHelper.isPrepared() != audioEventHelper.isPrepared()) {
            this.audioEventHelper = audioEventHelper;
            notifyDataSetChanged();
        }
    }

    public void setNoHeader(boolean noHeader) {
        this.noHeader = noHeader;
    }

    /**
     * Starts with empty track and related lists, so getItemCount is 3 before any data arrives.
     */
    public DownloadUserPlaylistRecyclerAdapter(Context context, OnStartDragListener dragListener) {
        mDragStartListener = dragListener;
        playList = new ArrayList<>();
        seeAlsoList = new ArrayList<>();
        this.context = context;
    }

    public void setPlayerAdapterEvents(PlayerAdapterEvents playerAdapterEvents) {
        this.playerAdapterEvents = playerAdapterEvents;
    }

    /**
     * A non-null details object replaces the track and related lists only where its own lists are
     * non-null, so a null list keeps the previous one. Null clears everything back to empty lists
     * and a null first track. Both paths rebind the whole list.
     */
    public void setPlaylistDetails(PlaylistDetails playlistDetails) {
        if (playlistDetails != null) {
            this.playlistDetails = playlistDetails;
            if (playlistDetails.getTracks() != null) {
                this.playList = playlistDetails.getTracks();
            }
            if (playlistDetails.getRelateds() != null) {
                this.seeAlsoList = playlistDetails.getRelateds();
            }
            this.firstTrack = playList.isEmpty() ? null : playList.get(0);
            notifyDataSetChanged();
        } else {
            this.playlistDetails = null;
            this.playList = new ArrayList<>();
            this.seeAlsoList = new ArrayList<>();
            this.firstTrack = null;
            notifyDataSetChanged();
        }
    }

    /**
     * Takes the album's track and related lists directly, without null checks, and gives each
     * downloaded track that TrackSync knows under the app's external music folder the file name
     * stored there. indexOf locates the element to update, so with equal duplicates the first
     * match is the one changed. After rebinding, an AudioViewHelper event is posted on the bus.
     */
    public void setTrackListDetails(AlbumDetails albumDetails) {
        this.playList = albumDetails.getTracks();
        this.seeAlsoList = albumDetails.getRelateds();
        TrackSync trackSync = TrackSync.getInstance(context, context.getExternalFilesDir(Environment.DIRECTORY_MUSIC));
        for (Track track : playList) {
            if (track.isDownloaded() && trackSync.isExists(track.getId())) {
                playList.get(playList.indexOf(track)).setFileName(trackSync.getTrack(track.getId()).getFileName());
            }
        }
        for (Track track : seeAlsoList) {
            if (track.isDownloaded() && trackSync.isExists(track.getId())) {
                seeAlsoList.get(seeAlsoList.indexOf(track)).setFileName(trackSync.getTrack(track.getId()).getFileName());
            }
        }
        this.firstTrack = playList.isEmpty() ? null : playList.get(0);
        notifyDataSetChanged();
        BusProvider.getAnyBuss().post(new AudioViewHelper());
    }

    /**
     * Replaces only the track list; firstTrack and the related list keep their values.
     */
    public void setPlayList(List<Track> playList) {
        this.playList = playList;
        notifyDataSetChanged();
    }

    /**
     * Returns the last measured value straight away. If that value is under 150 it also asks for a
     * full header rebind, so setupHeader measures again and a later call can return a laid-out
     * height.
     */
    public int getHeadHeight() {
        if (headHeight < 150)
            notifyItemChanged(PLAYER_HEADER);
        return headHeight;
    }

    public List<Track> getPlayList() {
        return playList;
    }

    public List<Track> getSeeAlsoList() {
        return seeAlsoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case PLAYER_HEADER:
                v = LayoutInflater.from(context).inflate(R.layout.item_player_header, parent, false);
                PlayerHeaderViewType headerViewType = new PlayerHeaderViewType(v);
                headerViewType.setHeaderClick(this);
                return headerViewType;
            case PLAYER_SEE_ALBUM:
                v = LayoutInflater.from(context).inflate(R.layout.item_player_seealso, parent, false);
                return new PlayerSeeAlsoViewType(v);
            case PLAYER_LIST:
                v = LayoutInflater.from(context).inflate(R.layout.list_item_playertrack, parent, false);
                PlayerListViewType playerListViewType = new PlayerListViewType(v);
                playerListViewType.setPlayListClick(this);
                return playerListViewType;
            case PLAYER_SEE_ALSO:
                v = LayoutInflater.from(context).inflate(R.layout.item_player_seealso, parent, false);
                return new PlayerSeeAlsoViewType(v);
            case PLAYER_SEE_ALSO_LIST:
                v = LayoutInflater.from(context).inflate(R.layout.seealso_list_item, parent, false);
                PlayerSeeAlsoListViewType playerSeeAlsoListViewType = new PlayerSeeAlsoListViewType(v);
                playerSeeAlsoListViewType.setSeeAlsoClick(this);
                return playerSeeAlsoListViewType;
            default:
                return null;
        }
    }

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

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.size() > 0) {
            if (getItemViewType(position) == PLAYER_HEADER) {
                setupHeaderDetail((PlayerHeaderViewType) holder);
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * Related rows start after the header, the album row, every track and the label, so the index
     * is position minus 3 minus the track count. With 3 tracks, position 6 gives index 0.
     */
    private void setupSeeAlsoList(PlayerSeeAlsoListViewType holder, int position) {
        int index = position - 1 - 1 - playList.size() - 1;
        holder.getTitle().setText(StringUtils.enNums2Fa(seeAlsoList.get(index).getTitle()));
        holder.getName().setText(seeAlsoList.get(index).getArtistName());
        holder.getDurationTV().setText(StringUtils.formatTimeFromSeconds(seeAlsoList.get(index).getLength().intValue()));

        holder.getLikesTV().setText(StringUtils.enNums2Fa(seeAlsoList.get(index).getLikes() + ""));
        holder.getPlaysTV().setText(StringUtils.enNums2Fa(seeAlsoList.get(index).getPlays() + ""));

        // Loads the cover with a placeholder shown while loading and on failure;
        // DiskCacheStrategy.RESULT caches the transformed image.
        Glide.with(context)
                .load(seeAlsoList.get(index).getPhotoUrl())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.ic_squareplaceholder)
                .error(R.drawable.ic_squareplaceholder)
                .into(holder.getImage());
        // Related rows never show the playing animation.
        holder.getPlayingIV().setVisibility(View.GONE);
    }

    /**
     * With no related tracks the label row is hidden and given zero height so it leaves no gap.
     * Otherwise it is shown at 25dp.
     */
    private void setupSeeAlso(PlayerSeeAlsoViewType holder) {
        if (seeAlsoList.size() == 0) {
            holder.getItemView().setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(holder.getItemView().getLayoutParams());
            params.height = 0;
            holder.getItemView().setLayoutParams(params);
        } else {
            holder.getItemView().setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(holder.getItemView().getLayoutParams());
            params.height = ScreenUtils.dpToPx(context, 25);
            holder.getItemView().setLayoutParams(params);
        }
        holder.getSeealsotext().setText("از این دست");
    }

    /**
     * The album row is always hidden at zero height, but it still takes position 1, which every
     * index calculation relies on.
     */
    private void setupSeeAlbum(PlayerSeeAlsoViewType holder) {
        holder.getItemView().setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(holder.getItemView().getLayoutParams());
        params.height = 0;
        holder.getItemView().setLayoutParams(params);
    }

    /**
     * Track rows start at position 2, after the header and the album row, so position 2 is track
     * 0.
     */
    private void setupPlaylist(RecyclerView.ViewHolder viewHolder, int position) {
        int index = position - 2;
        PlayerListViewType holder = (PlayerListViewType) viewHolder;

        // Without a header each row shows a second duration view in place of the info layout and
        // loses its divider and selectable background.
        if (noHeader) {
            holder.getInfoLayout().setVisibility(View.GONE);
            holder.getMusicDurationTV2().setVisibility(View.VISIBLE);
            holder.getImageView().setVisibility(View.VISIBLE);
            holder.getLine().setVisibility(View.GONE);
            holder.getSelectableItemBackground().setBackgroundDrawable(null);
        } else {
            holder.getInfoLayout().setVisibility(View.VISIBLE);
            holder.getMusicDurationTV2().setVisibility(View.GONE);
            holder.getImageView().setVisibility(View.VISIBLE);
            holder.getLine().setVisibility(View.VISIBLE);
        }

        // Picks the equalizer GIF by comparing the theme's themeName attribute with two string
        // resources. The drawable is then cast to GifDrawable, so the image view's drawable must
        // be a GIF.
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.themeName, typedValue, true);
        if (context.getResources().getString(R.string.rightel).equals(typedValue.string)) {
            holder.getPlayingIV().setImageResource(R.drawable.rightelequlizer);
        } else if (context.getResources().getString(R.string.app_name).equals(typedValue.string)) {
            holder.getPlayingIV().setImageResource(R.drawable.ham_ahang_equlizer);
        }
        GifDrawable gifDrawable = (GifDrawable) holder.getPlayingIV().getDrawable();

        // The animation shows only on the row whose track id matches the current playback track.
        // It runs only for status 0 when prepared, stops for statuses 1 and 2, and leaves other
        // statuses unchanged. Every other row, or any row while there is no playback track, hides
        // and stops it.
        if (audioEventHelper != null && audioEventHelper.getTrack() != null && holder.getPlayingIV() != null) {
            if (playList.get(index).getId() == audioEventHelper.getTrack().getId()) {
                holder.getPlayingIV().setVisibility(View.VISIBLE);
                // the equalizer animation only runs while the current track is playing and prepared
                switch (audioEventHelper.getStatus()) {
                    case 0: {
                        if (audioEventHelper.isPrepared()) {
                            gifDrawable.start();
                        } else {
                            gifDrawable.stop();
                        }
                        break;
                    }
                    case 1: {
                        gifDrawable.stop();
                        break;
                    }
                    case 2: {
                        gifDrawable.stop();
                        break;
                    }
                    default:
                        break;
                }
            } else {
                gifDrawable.stop();
                holder.getPlayingIV().setVisibility(View.GONE);
            }
        } else {
            gifDrawable.stop();
            holder.getPlayingIV().setVisibility(View.GONE);
        }

        // Rows are shown for types "14" and "9", with a header-less list, or when there are at
        // least two tracks. Otherwise a single track collapses to zero height and the header shows
        // it instead.
        if (this.type.equals("14") || this.type.equals("9") || playList.size() > 1 || noHeader) {
            holder.getItem().setVisibility(View.VISIBLE);
            // Restores the height saved when this recycled view was collapsed, so it does not stay
            // at 0.
            if (holder.getItem().getLayoutParams().height == 0) {
                ViewGroup.LayoutParams itemParams = holder.getItem().getLayoutParams();
                itemParams.height = trackItemHeight;
                holder.getItem().setLayoutParams(itemParams);
            }
            // Type "1" drops the artist and cover and numbers the title from 1. The number goes
            // after a title that isNotRTLlanguage accepts and before any other title, e.g. index 0
            // yields number 1.
            if (this.type.equals("1")) {
                holder.getArtistTV().setVisibility(View.GONE);
                holder.getImageView().setVisibility(View.GONE);
                if (StringUtils.isNotRTLlanguage(playList.get(index).getTitle())) {
                    holder.getTitleTV().setText(playList.get(index).getTitle() + ". " + StringUtils.enNums2Fa(Integer.toString(index + 1)));
                } else {
                    holder.getTitleTV().setText(StringUtils.enNums2Fa(Integer.toString(index + 1)) + ". " + playList.get(index).getTitle());
                }
            } else {
                holder.getTitleTV().setText(playList.get(index).getTitle());
                holder.getArtistTV().setVisibility(View.VISIBLE);
                holder.getImageView().setVisibility(View.VISIBLE);
            }
            holder.getArtistTV().setText(playList.get(index).getArtistName());
            holder.getDurationTV().setText(StringUtils.formatTimeFromSeconds(playList.get(index).getLength().intValue()));

            holder.getLikesTV().setText(StringUtils.enNums2Fa(playList.get(index).getLikes() + ""));
            holder.getPlaysTV().setText(StringUtils.enNums2Fa(playList.get(index).getPlays() + ""));

            holder.getMusicDurationTV2().setText(StringUtils.formatTimeFromSeconds(playList.get(index).getLength().intValue()));

            Glide.with(context)
                    .load(playList.get(index).getPhotoUrl())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.ic_squareplaceholder)
                    .error(R.drawable.ic_squareplaceholder)
                    .into(holder.getImageView());

            // The listener captures this holder, so the drag that starts refers to the row that
            // was pressed.
            holder.getReOrder().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mDragStartListener.onStartDrag(viewHolder);
                    return true;
                }
            });
            // Outside edit mode, a header-less list keeps the options button invisible but still
            // taking space, and reordering and removal are hidden.
            if (!editMode) {
                if (!noHeader) {
                    holder.getOptionsBtn().setVisibility(View.VISIBLE);
                } else {
                    holder.getOptionsBtn().setVisibility(View.INVISIBLE);
                }
                holder.getReOrder().setVisibility(View.GONE);
                holder.getRemoveFromPlaylistBtn().setVisibility(View.GONE);
            } else {
                holder.getOptionsBtn().setVisibility(View.GONE);
                holder.getReOrder().setVisibility(View.VISIBLE);
                holder.getRemoveFromPlaylistBtn().setVisibility(View.VISIBLE);
                // In edit mode the track that is now playing can be moved but not removed.
                if (audioEventHelper != null && audioEventHelper.getTrack() != null)
                    if (playList.get(index).getId() == audioEventHelper.getTrack().getId()) {
                        holder.getReOrder().setVisibility(View.VISIBLE);
                        holder.getRemoveFromPlaylistBtn().setVisibility(View.GONE);
                    }
            }
        } else {
            // Saves the current nonzero height before collapsing, so the visible branch can
            // restore it later.
            if (holder.getItem().getLayoutParams().height != 0)
                trackItemHeight = holder.getItem().getLayoutParams().height;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(holder.getItem().getLayoutParams());
            params.height = 0;
            holder.getItem().setLayoutParams(params);
            holder.getItem().setVisibility(View.GONE);
        }
    }

    /**
     * Only the details layout is toggled here; INVISIBLE keeps its space so the header height
     * stays the same.
     */
    private void setupHeaderDetail(PlayerHeaderViewType headerViewType) {
        if (hideHeaderDetail) {
            headerViewType.getDetailsLayout().setVisibility(View.INVISIBLE);
        } else {
            headerViewType.getDetailsLayout().setVisibility(View.VISIBLE);
        }
    }

    /**
     * A header-less list collapses the header to zero height and skips everything else, including
     * the height measurement at the end.
     */
    private void setupHeader(PlayerHeaderViewType headerViewType) {
        if (noHeader) {
            headerViewType.getItemView().setVisibility(View.GONE);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(headerViewType.getItemView().getLayoutParams());
            params.height = 0;
            headerViewType.getItemView().setLayoutParams(params);
            return;
        }

        if (isThisPlaylistPlaying) {
            headerViewType.getBigPlay().setVisibility(View.GONE);
        } else {
            headerViewType.getBigPlay().setVisibility(View.VISIBLE);
        }
        // The header stays hidden unless a first track exists, so an empty list shows no header at
        // all.
        headerViewType.infoLayout.setVisibility(View.GONE);
        headerViewType.getItemView().setVisibility(View.GONE);
        if (firstTrack != null) {
            headerViewType.getItemView().setVisibility(View.VISIBLE);

            // Makes the image carousel a square as wide as the screen.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(headerViewType.getImageRecycler().getLayoutParams());
            params.width = ScreenUtils.getScreenWidthPx(context);
            params.height = ScreenUtils.getScreenWidthPx(context);
            headerViewType.getImageRecycler().setLayoutParams(params);

            if (!editMode)
                headerViewType.getEditPlayer().setText(context.getString(R.string.icon_edit));
            else
                headerViewType.getEditPlayer().setText(context.getString(R.string.icon_done));

            // Shuffle is hidden only when both the track and related lists are empty.
            if (seeAlsoList.size() == 0 && playList.size() == 0)
                headerViewType.getShufflePlayer().setVisibility(View.GONE);
            else
                headerViewType.getShufflePlayer().setVisibility(View.VISIBLE);

            // The edit button stays hidden unless the type is "9" or "14" below, and the options
            // button is always hidden in the header.
            headerViewType.getEditPlayer().setVisibility(View.GONE);

            headerViewType.getOptionsBtn().setVisibility(View.GONE);
            headerViewType.getTitleTV().setVisibility(View.VISIBLE);
            headerViewType.getArtistTV().setVisibility(View.VISIBLE);
            headerViewType.getDetailTV().setVisibility(View.VISIBLE);

            DBFunUserProfile dbFunUserProfile = new DBFunUserProfile();
            // Types "9" and "14" treat the list as a named playlist: the carousel gets all tracks,
            // the title is the list name, the second line is the stored user's name or empty, and
            // the detail line is the track count. They read playlistDetails, so it must be set for
            // these types. Any other type builds the header from the first track's photo, title
            // and artist.
            switch (type) {
                case "9":
                    if (!headerImageIsset) {
                        headerViewType.setTrackList(context, playList);
                        headerImageIsset = true;
                    }
                    headerViewType.getTitleTV().setText(StringUtils.enNums2Fa(playlistDetails.getListName()));
                    headerViewType.getArtistTV().setText(StringUtils.enNums2Fa(dbFunUserProfile.getUserData() != null ? dbFunUserProfile.getUserData().getUserName() : ""));
                    headerViewType.getDetailTV().setText(StringUtils.enNums2Fa(playList.size() + "") + " " + context.getString(R.string.music));
                    headerViewType.getEditPlayer().setVisibility(View.VISIBLE);
                    break;
                case "14":
                    if (!headerImageIsset) {
                        headerViewType.setTrackList(context, playList);
                        headerImageIsset = true;
                    }
                    headerViewType.getTitleTV().setText(StringUtils.enNums2Fa(playlistDetails.getListName()));
                    headerViewType.getArtistTV().setText(StringUtils.enNums2Fa(dbFunUserProfile.getUserData() != null ? dbFunUserProfile.getUserData().getUserName() : ""));
                    headerViewType.getDetailTV().setText(StringUtils.enNums2Fa(playList.size() + "") + " " + context.getString(R.string.music));
                    headerViewType.getEditPlayer().setVisibility(View.VISIBLE);
                    break;
                default:
                    if (!headerImageIsset) {
                        headerViewType.setTrackList(context, firstTrack.getPhotoUrl());
                        headerImageIsset = true;
                    }
                    headerViewType.getTitleTV().setText(StringUtils.enNums2Fa(firstTrack.getTitle()));
                    headerViewType.getArtistTV().setText(StringUtils.enNums2Fa(firstTrack.getArtistName()));
                    headerViewType.getDetailTV().setVisibility(View.GONE);
                    break;
            }
        }

        if (hideHeaderDetail) {
            headerViewType.getDetailsLayout().setVisibility(View.INVISIBLE);
        } else {
            headerViewType.getDetailsLayout().setVisibility(View.VISIBLE);
        }

        // Measured during binding, so before layout both heights can be 0; getHeadHeight rebinds
        // while the result is under 150.
        headHeight = headerViewType.itemView.getHeight() - headerViewType.getDetailsLayout().getHeight();
    }

    @Override
    public int getItemCount() {
        return playList.size() + 2 + 1 + seeAlsoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return PLAYER_HEADER;
        else if (position == 1) return PLAYER_SEE_ALBUM;
        else if (position > 1 && position <= playList.size() + 1) return PLAYER_LIST;
        else if (position == playList.size() + 2) return PLAYER_SEE_ALSO;
        return PLAYER_SEE_ALSO_LIST;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Moves are accepted only when both positions are track rows. Their list indices are position
     * minus 2, and the two entries are swapped. The listener receives adapter positions, not list
     * indices, and must already be set because it is called without a null check. Returning false
     * tells the drag helper the move was refused.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition > 1 && fromPosition <= playList.size() + 1 &&
                toPosition <= playList.size() + 1 && toPosition > 1) {
            Collections.swap(playList, fromPosition - 2, toPosition - 2);
            notifyItemMoved(fromPosition, toPosition);
            playerAdapterEvents.onMove(fromPosition, toPosition);
            return true;
        }
        return false;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Both values are stored and the list rebinds when the flag differs or a different type string
     * object is passed, since the strings are compared with != by reference. The first track is
     * returned in either case.
     */
    public Track setupTrack(boolean isThisPlaylistPlaying, String type) {
        if (this.isThisPlaylistPlaying != isThisPlaylistPlaying || this.type != type) {
            this.type = type;
            this.isThisPlaylistPlaying = isThisPlaylistPlaying;
            notifyDataSetChanged();
        }
        return firstTrack;
    }

    @Override
    public void onSeeAlsoClick(View v, int position) {
        if (playerAdapterEvents != null) {
            int index = position - 1 - 1 - playList.size() - 1;
            playerAdapterEvents.itemClick(v, seeAlsoList.get(index), seeAlsoList.get(index).getAlbumId());
        }
    }

    @Override
    public void onHeaderClick(View v, int position) {
        if (playerAdapterEvents != null) {
            playerAdapterEvents.itemClick(v, firstTrack, firstTrack.getAlbumId());
        }
    }


    @Override
    public void onPlayListItemClick(View v, int position) {
        int index = position - 2;
        if (playerAdapterEvents != null) {
            if (index < 0) {
                Log.d(TAG, "onPlayListItemClick: -1");
                return;
            }
            playerAdapterEvents.itemClick(v, playList.get(index), playList.get(index).getAlbumId());
        }
    }

    /**
     * Implemented by the screen that owns the list: onMove gets adapter positions after a swap,
     * itemClick gets the tapped track and its album id.
     */
    public interface PlayerAdapterEvents {
        void onMove(int fromPosition, int toPosition);

        void itemClick(View v, Track track, long id);
    }

    public int getPlayListCount() {
        return playList.size();
    }

    /**
     * Removes the first equal track and notifies its adapter position, which is the index plus 2.
     * A track not in the list gives index -1, which List.remove rejects with an exception.
     */
    public void remove(Track track) {
        int index = playList.indexOf(track);
        playList.remove(index);
        notifyItemRemoved(index + 2);
    }

    /**
     * Only a real change triggers work, and the payload makes the header take the partial bind
     * path so only its details layout is toggled.
     */
    public void hideHeaderDetail(boolean hide) {
        if (hide != this.hideHeaderDetail) {
            this.hideHeaderDetail = hide;
            notifyItemChanged(PLAYER_HEADER, new Object());
        }
    }

    /**
     * Clears the carousel flag first so the next data load fills the header images again, then
     * empties all data and shows the header details again.
     */
    public void reset() {
        this.headerImageIsset = false;
        this.setPlaylistDetails(null);
        this.hideHeaderDetail(false);
    }
}
