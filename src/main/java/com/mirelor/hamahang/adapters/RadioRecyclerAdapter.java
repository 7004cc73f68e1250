/*
 * Drives a player screen list with a fixed layout: a header for currentTrack, a label row, one row
 * per playList track, a separator row that is always collapsed, then one row per seeAlsoList
 * track. getItemViewType and getItemCount define that layout, and every binder and click callback
 * turns an adapter position back into a list index with the same offsets, so these must change
 * together. Data arrives through setPlaylistDetails, setTrackListDetails or setPlayList;
 * setupTrack(boolean, String) then sets the mode string and returns the first track, and
 * setupTrack(Track) sets the header track. The holders call back into this adapter, which forwards
 * clicks and drag moves to PlayerAdapterEvents.
 */
package com.mirelor.hamahang.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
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
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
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

public class RadioRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemTouchHelperAdapter, PlayerSeeAlsoListViewType.SeeAlsoClick,
        PlayerHeaderViewType.HeaderClick, PlayerListViewType.PlayListClick {
    /**
     * When true, setupHeader hides the large play button.
     */
    public Boolean isRadioPlaying = false;
    public List<Track> playList;
    public List<Track> seeAlsoList;
    Track currentTrack;
    PlayerAdapterEvents playerAdapterEvents;
    PlaylistDetails playlistDetails;
    private boolean headerImageIsset;
    private boolean hideHeaderDetail;
    private boolean isThisPlaylistPlaying;
    private boolean noHeader;
    private AudioEventHelper audioEventHelper;
    private AudioPlayerService audioPlayerService;
    /**
     * First entry of playList, captured when list data is set and returned by setupTrack(boolean,
     * String).
     */
    private Track firstTrack;
    /**
     * Header height minus its details block, measured on each header bind and read by
     * getHeadHeight.
     */
    private int headHeight;
    /**
     * Height of a visible track row, remembered when rows are collapsed so that setupPlaylist can
     * restore it.
     */
    private int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Mode string set by setupTrack; setupPlaylist compares it with "1", "9" and "14".
     */
    private String type = "";
    private final OnStartDragListener mDragStartListener;
    /**
     * The view-type values returned by getItemViewType; onCreateViewHolder switches on the same
     * numbers written as literals.
     */
    private final static int PLAYER_HEADER = 0;
    private final static int PLAYER_LIST = 2;
    private final static int PLAYER_SEE_ALBUM = 1;
    private final static int PLAYER_SEE_ALSO_LIST = 4;
    private final static int PLAYER_SEE_ALSO = 3;
    private final Context context;
    private final Typeface fontIcon;
    private final Typeface font;

    public RadioRecyclerAdapter(Context context, OnStartDragListener dragListener) {
        mDragStartListener = dragListener;
        playList = new ArrayList<>();
        seeAlsoList = new ArrayList<>();
        this.context = context;

        fontIcon = Typeface.createFromAsset(context.getAssets(), "fonticon.ttf");
        font = Typeface.createFromAsset(context.getAssets(), "IRAN-Sans.ttf");

    }

    public void setAudioEventHelper(AudioEventHelper audioEventHelper) {
        this.audioEventHelper = audioEventHelper;
    }

    public void setNoHeader(boolean noHeader) {
        this.noHeader = noHeader;
    }

    public void setPlayerAdapterEvents(PlayerAdapterEvents playerAdapterEvents) {
        this.playerAdapterEvents = playerAdapterEvents;
    }

    /**
     * Keeps the previous lists when the details carry null lists. playList must be non-empty here,
     * because its first element is read without a check.
     */
    public void setPlaylistDetails(PlaylistDetails playlistDetails) {
        this.playlistDetails = playlistDetails;
        if (playlistDetails.getTracks() != null) {
            playList = playlistDetails.getTracks();
        }
        if (playlistDetails.getRelateds() != null) {
            seeAlsoList = playlistDetails.getRelateds();
        }
        firstTrack = playList.get(0);
        notifyDataSetChanged();
    }

    /**
     * Both lists are replaced directly, so the album must supply non-null track and related lists.
     * For each track flagged as downloaded that TrackSync also holds, the stored file name is
     * copied onto the list entry. The bus event is posted after the refresh.
     */
    public void setTrackListDetails(AlbumDetails albumDetails) {
        playList = albumDetails.getTracks();
        seeAlsoList = albumDetails.getRelateds();
        TrackSync trackSync = TrackSync.getInstance(context,
                context.getExternalFilesDir(Environment.DIRECTORY_MUSIC));
        for (Track p : playList) {
            if (p.isDownloaded() && trackSync.isExists(p.getId())) {
                Track track = trackSync.getTrack(p.getId());
                // indexOf returns the first entry equal to p, which is the entry being iterated
                // when entries are distinct.
                playList.get(playList.indexOf(p)).setFileName(track.getFileName());
            }
        }
        for (Track p : seeAlsoList) {
            if (p.isDownloaded() && trackSync.isExists(p.getId())) {
                Track track = trackSync.getTrack(p.getId());
                seeAlsoList.get(seeAlsoList.indexOf(p)).setFileName(track.getFileName());
            }
        }
        firstTrack = playList.isEmpty() ? null : playList.get(0);
        notifyDataSetChanged();
        BusProvider.getAnyBuss().post(new AudioViewHelper());
    }

    /**
     * Unlike the other setters, this leaves seeAlsoList and firstTrack as they were.
     */
    public void setPlayList(List<Track> playList, Track currentTrack) {
        this.playList = playList;
        this.currentTrack = currentTrack;
        notifyDataSetChanged();
    }

    /**
     * A value under 150 usually means the header has not been measured yet (it starts at 0), so
     * the header is rebound to measure it again. The value returned is the current one, and the
     * new measurement is ready only after that rebind.
     */
    public int getHeadHeight() {
        if (headHeight < 150) {
            notifyItemChanged(0);
        }
        return headHeight;
    }

    public List<Track> getPlayList() {
        return playList;
    }

    public List<Track> getSeeAlsoList() {
        return seeAlsoList;
    }

    /**
     * Types 1 and 3 share the same layout and holder class. Only types 0, 2 and 4 register this
     * adapter for clicks, and any unknown type yields null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {

            case 0:
                View itemView = LayoutInflater.from(context)
                        .inflate(R.layout.item_player_header, parent, false);
                PlayerHeaderViewType header = new PlayerHeaderViewType(itemView);
                header.setHeaderClick(this);
                return header;

            case 1:
                itemView = LayoutInflater.from(context)
                        .inflate(R.layout.item_player_seealso, parent, false);
                return new PlayerSeeAlsoViewType(itemView);

            case 2:
                itemView = LayoutInflater.from(context)
                        .inflate(R.layout.list_item_playertrack, parent, false);
                PlayerListViewType playerListViewTypeHolder = new PlayerListViewType(itemView);
                playerListViewTypeHolder.setPlayListClick(this);
                return playerListViewTypeHolder;

            case 3:
                itemView = LayoutInflater.from(context)
                        .inflate(R.layout.item_player_seealso, parent, false);
                return new PlayerSeeAlsoViewType(itemView);

            case 4:
                itemView = LayoutInflater.from(context)
                        .inflate(R.layout.seealso_list_item, parent, false);
                PlayerSeeAlsoListViewType seeAlsoListViewTypeHolder =
                        new PlayerSeeAlsoListViewType(itemView);
                seeAlsoListViewTypeHolder.setSeeAlsoClick(this);
                return seeAlsoListViewTypeHolder;
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == PLAYER_HEADER) {
            PlayerHeaderViewType playerHeaderViewTypeHolder = (PlayerHeaderViewType) holder;
            setupHeader(playerHeaderViewTypeHolder);
        } else if (getItemViewType(position) == PLAYER_SEE_ALBUM) {
            PlayerSeeAlsoViewType playerSeeAlsoViewTypeHolder = (PlayerSeeAlsoViewType) holder;
            setupSeeAlbum(playerSeeAlsoViewTypeHolder);
        } else if (getItemViewType(position) == PLAYER_LIST) {
            setupPlaylist(holder, position);
        } else if (getItemViewType(position) == PLAYER_SEE_ALSO) {
            PlayerSeeAlsoViewType playerSeeAlsoViewTypeHolder = (PlayerSeeAlsoViewType) holder;
            setupSeeAlso(playerSeeAlsoViewTypeHolder);
        } else if (getItemViewType(position) == PLAYER_SEE_ALSO_LIST) {
            PlayerSeeAlsoListViewType playerSeeAlsoListViewTypeHolder = (PlayerSeeAlsoListViewType) holder;
            setupSeeAlsoList(playerSeeAlsoListViewTypeHolder, position);
        }
    }

    /**
     * A non-empty payload, as sent by hideHeaderDetail, updates only the header's details
     * visibility instead of rebinding the whole header; payloads for other positions change
     * nothing. With no payload, super falls back to the two-argument bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.size() > 0) {
            if (getItemViewType(position) == 0) {
                PlayerHeaderViewType playerHeaderViewTypeHolder = (PlayerHeaderViewType) holder;
                setupHeaderDetail(playerHeaderViewTypeHolder);
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }

    }

    private void setupSeeAlsoList(PlayerSeeAlsoListViewType playerSeeAlsoListViewType, int position) {
        // Related rows follow the header, the label, the tracks and the separator, so the index is
        // position - 3 - playList.size(); with 3 tracks, position 6 maps to seeAlsoList index 0.
        int positionT = (position - 1 - 1 - playList.size()) - 1;
        playerSeeAlsoListViewType.getTitle().setText(StringUtils.enNums2Fa(seeAlsoList.get(positionT).getTitle()));
        playerSeeAlsoListViewType.getName().setText(seeAlsoList.get(positionT).getArtistName());
        playerSeeAlsoListViewType.getDurationTV().setText(StringUtils.formatTimeFromSeconds(seeAlsoList.get(positionT).getLength().intValue()));
        playerSeeAlsoListViewType.getLikesTV().setText(StringUtils.enNums2Fa(seeAlsoList.get(positionT).getLikes() + ""));
        playerSeeAlsoListViewType.getPlaysTV().setText(StringUtils.enNums2Fa(seeAlsoList.get(positionT).getPlays() + ""));

        Glide.with(context)
                .load(seeAlsoList.get(positionT).getPhotoUrl())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.ic_squareplaceholder)
                .into(playerSeeAlsoListViewType.getImage());

        playerSeeAlsoListViewType.getOptionsBtn().setTypeface(fontIcon);
        playerSeeAlsoListViewType.getTitle().setTypeface(font);
        playerSeeAlsoListViewType.getName().setTypeface(font);
        playerSeeAlsoListViewType.getDurationTV().setTypeface(font);
        playerSeeAlsoListViewType.getLikesTV().setTypeface(font);
        playerSeeAlsoListViewType.getPlaysTV().setTypeface(font);
    }

    /**
     * The separator row is always hidden and collapsed to zero height, whatever the lists hold.
     */
    private void setupSeeAlso(PlayerSeeAlsoViewType playerSeeAlsoViewTypeHolder) {
        List<Track> tracks = seeAlsoList;
        playerSeeAlsoViewTypeHolder.getItemView().setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(playerSeeAlsoViewTypeHolder.getItemView().getLayoutParams());
        layoutParams.height = 0;
        playerSeeAlsoViewTypeHolder.getItemView().setLayoutParams(layoutParams);
    }

    /**
     * The label row appears at 25dp only when playList has tracks; otherwise it is hidden and
     * given zero height.
     */
    private void setupSeeAlbum(PlayerSeeAlsoViewType playerSeeAlsoViewTypeHolder) {
        if (playList.size() == 0) {
            playerSeeAlsoViewTypeHolder.getItemView().setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(playerSeeAlsoViewTypeHolder.getItemView().getLayoutParams());
            layoutParams.height = 0;
            playerSeeAlsoViewTypeHolder.getItemView().setLayoutParams(layoutParams);

        } else {
            playerSeeAlsoViewTypeHolder.getItemView().setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(playerSeeAlsoViewTypeHolder.getItemView().getLayoutParams());
            layoutParams.height = ScreenUtils.dpToPx(context, 25);
            playerSeeAlsoViewTypeHolder.getItemView().setLayoutParams(layoutParams);
        }
        playerSeeAlsoViewTypeHolder.getSeealsotext().setText("در ادامه");
    }


    /**
     * Track rows start at adapter position 2, so position 2 binds playList index 0. noHeader
     * selects the compact row form, with the info block hidden and the second duration view shown.
     */
    private void setupPlaylist(RecyclerView.ViewHolder holder, int position) {
        int positionT = position - 2;
        final PlayerListViewType itemViewHolder = (PlayerListViewType) holder;
        if (noHeader) {
            itemViewHolder.getInfoLayout().setVisibility(View.GONE);
            itemViewHolder.getMusicDurationTV2().setVisibility(View.VISIBLE);
            itemViewHolder.getImageView().setVisibility(View.VISIBLE);
            itemViewHolder.getLine().setVisibility(View.GONE);
            itemViewHolder.getSelectableItemBackground().setBackgroundDrawable(null);
        } else {
            itemViewHolder.getInfoLayout().setVisibility(View.VISIBLE);
            itemViewHolder.getMusicDurationTV2().setVisibility(View.GONE);
            itemViewHolder.getImageView().setVisibility(View.VISIBLE);
            itemViewHolder.getLine().setVisibility(View.VISIBLE);
        }
        itemViewHolder.getOptionsBtn().setVisibility(View.GONE);
        itemViewHolder.getReOrder().setVisibility(View.GONE);
        itemViewHolder.getRemoveFromPlaylistBtn().setVisibility(View.GONE);
        itemViewHolder.getArtistTV().setTypeface(font);
        itemViewHolder.getTitleTV().setTypeface(font);
        itemViewHolder.getDurationTV().setTypeface(font);
        itemViewHolder.getLikesTV().setTypeface(font);
        itemViewHolder.getPlaysTV().setTypeface(font);
        itemViewHolder.getMusicDurationTV2().setTypeface(font);

        itemViewHolder.getPlayingIV().setVisibility(View.GONE);

        // Rows are shown in modes "14" and "9", when there is more than one track, or when
        // noHeader is set. Otherwise, for example a single track in another mode, the row is
        // collapsed.
        if (this.type.equals("14") || this.type.equals("9") || playList.size() > 1 || noHeader) {
            itemViewHolder.getItem().setVisibility(View.VISIBLE);
            // Recycled holders keep their earlier layout params, so a row that was collapsed to 0
            // gets back the remembered itemHeight.
            if (itemViewHolder.getItem().getLayoutParams().height == 0) {
                RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(itemViewHolder.getItem().getLayoutParams());
                itemParams.height = itemHeight;
                itemViewHolder.getItem().setLayoutParams(itemParams);
            }

            // Mode "1" numbers the titles from 1. The number goes after a non-RTL title and before
            // an RTL one, and its digits are converted by enNums2Fa; the third track gets number
            // 3.
            if (this.type.equals("1")) {
                itemViewHolder.getArtistTV().setVisibility(View.GONE);
                itemViewHolder.getImageView().setVisibility(View.GONE);
                if (StringUtils.isNotRTLlanguage(playList.get(positionT).getTitle())) {
                    itemViewHolder.getTitleTV().setText(playList.get(positionT).getTitle() + ". " + StringUtils.enNums2Fa(Integer.toString(positionT + 1)));
                } else {
                    itemViewHolder.getTitleTV().setText(StringUtils.enNums2Fa(Integer.toString(positionT + 1)) + ". " + playList.get(positionT).getTitle());
                }
            } else {
                itemViewHolder.getArtistTV().setVisibility(View.VISIBLE);
                itemViewHolder.getTitleTV().setText(playList.get(positionT).getTitle());
            }
            itemViewHolder.getArtistTV().setText(playList.get(positionT).getArtistName());
            itemViewHolder.getDurationTV().setText(StringUtils.formatTimeFromSeconds(playList.get(positionT).getLength().intValue()));
            itemViewHolder.getMusicDurationTV2().setText(StringUtils.formatTimeFromSeconds(playList.get(positionT).getLength().intValue()));
            itemViewHolder.getLikesTV().setText(StringUtils.enNums2Fa(playList.get(positionT).getLikes() + ""));
            itemViewHolder.getPlaysTV().setText(StringUtils.enNums2Fa(playList.get(positionT).getPlays() + ""));

            Glide.with(context)
                    .load(playList.get(positionT).getPhotoUrl())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.ic_squareplaceholder)
                    .into(itemViewHolder.getImageView());

        } else {
            // Saves the row's height before collapsing it. The initial WRAP_CONTENT is also
            // non-zero, so it is kept unless a real height has been recorded.
            if (itemViewHolder.getItem().getLayoutParams().height != 0) {
                itemHeight = itemViewHolder.getItem().getLayoutParams().height;
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemViewHolder.getItem().getLayoutParams());
            layoutParams.height = 0;
            itemViewHolder.getItem().setLayoutParams(layoutParams);
            itemViewHolder.getItem().setVisibility(View.GONE);
        }
    }

    private void setupHeaderDetail(PlayerHeaderViewType itemViewHolder) {
        if (hideHeaderDetail) {
            itemViewHolder.getDetailsLayout().setVisibility(View.INVISIBLE);
        } else {
            itemViewHolder.getDetailsLayout().setVisibility(View.VISIBLE);
        }
    }

    /**
     * With noHeader set the header is collapsed to zero height. Otherwise the edit and shuffle
     * buttons are hidden, and the text and square artwork are filled only when currentTrack is
     * set. The artwork is sized to the screen width on both sides.
     */
    private void setupHeader(PlayerHeaderViewType itemViewHolder) {

        if (noHeader) {
            itemViewHolder.getItemView().setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemViewHolder.getItemView().getLayoutParams());
            layoutParams.height = 0;
            itemViewHolder.getItemView().setLayoutParams(layoutParams);
        } else {

            itemViewHolder.getEditPlayer().setVisibility(View.GONE);
            itemViewHolder.getShufflePlayer().setVisibility(View.GONE);
            if (isRadioPlaying) {
                itemViewHolder.getBigPlay().setVisibility(View.GONE);
            } else {
                itemViewHolder.getBigPlay().setVisibility(View.VISIBLE);

            }

            if (currentTrack != null) {
                itemViewHolder.setTrackList(context, currentTrack.getPhotoUrl());
                itemViewHolder.getItemView().setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemViewHolder.getImageRecycler().getLayoutParams());
                layoutParams.width = ScreenUtils.getScreenWidthPx(context);
                layoutParams.height = ScreenUtils.getScreenWidthPx(context);
                itemViewHolder.getImageRecycler().setLayoutParams(layoutParams);
                itemViewHolder.getTitleTV().setVisibility(View.VISIBLE);
                itemViewHolder.getArtistTV().setVisibility(View.VISIBLE);
                itemViewHolder.getDetailTV().setVisibility(View.VISIBLE);
                itemViewHolder.getTitleTV().setText(StringUtils.enNums2Fa(currentTrack.getAlbumTitle()));
                itemViewHolder.getArtistTV().setText(currentTrack.getArtistName());
                itemViewHolder.getPlaysTV().setText(StringUtils.enNums2Fa(currentTrack.getPlays() + ""));
                itemViewHolder.getLikeTV().setText(StringUtils.enNums2Fa(currentTrack.getLikes() + ""));
                itemViewHolder.getTimeTV().setText(StringUtils.formatTimeFromSeconds(currentTrack.getLength().intValue()));
            }

            if (hideHeaderDetail) {
                itemViewHolder.getDetailsLayout().setVisibility(View.INVISIBLE);
            } else {

                itemViewHolder.getDetailsLayout().setVisibility(View.VISIBLE);
            }
            // Before the first layout both heights read 0, giving a headHeight of 0; this is what
            // getHeadHeight's below-150 check catches.
            headHeight = itemViewHolder.itemView.getHeight() - itemViewHolder.getDetailsLayout().getHeight();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the header, the label, the separator and both lists; 3 tracks and 2 related
        // tracks give 8 rows.
        return playList.size() + 2 + 1 + seeAlsoList.size();
    }

    /**
     * With an empty playList, position 2 is already the separator and later positions are related
     * tracks.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return PLAYER_HEADER;
        } else if (position == 1) {
            return PLAYER_SEE_ALBUM;
        } else if (position > 1 && position <= playList.size() + 1) {
            return PLAYER_LIST;
        } else if (position == playList.size() + 2) {
            return PLAYER_SEE_ALSO;
        } else {
            return PLAYER_SEE_ALSO_LIST;
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Only track rows can be dragged or dropped on, and adapter positions minus 2 give list
     * indexes, so moving 3 to 2 swaps tracks 1 and 0. playerAdapterEvents is dereferenced without
     * a check, so it must be set before dragging.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition > 1 && fromPosition <= playList.size() + 1) {
            if (toPosition <= playList.size() + 1 && toPosition > 1) {
                Collections.swap(playList, fromPosition - 2, toPosition - 2);
                notifyItemMoved(fromPosition, toPosition);
                playerAdapterEvents.onMove(fromPosition, toPosition);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Stores the mode and requests a full rebind. It returns firstTrack from the last data set,
     * which is null when setTrackListDetails received an empty track list.
     */
    public Track setupTrack(boolean isThisPlaylistPlaying, String type) {
        this.type = type;
        notifyDataSetChanged();
        this.isThisPlaylistPlaying = isThisPlaylistPlaying;
        return firstTrack;
    }


    /**
     * Sets the track that the header displays and rebinds every row.
     */
    public void setupTrack(Track firstTrack) {
        currentTrack = firstTrack;
        notifyDataSetChanged();
    }


    /**
     * wholeposition is an adapter position, converted with the same offset that setupSeeAlsoList
     * uses.
     */
    @Override
    public void onSeeAlsoClick(View view, int wholeposition) {
        if (playerAdapterEvents != null) {
            int position = (wholeposition - 1 - 1 - playList.size()) - 1;
            playerAdapterEvents.itemClick(view, seeAlsoList.get(position), seeAlsoList.get(position).getAlbumId());
        }
    }

    @Override
    public void onHeaderClick(View view, int position) {
        if (playerAdapterEvents != null) {
            if (currentTrack != null)
                playerAdapterEvents.itemClick(view, currentTrack, currentTrack.getAlbumId());
        }
    }

    /**
     * Subtracts the two rows above the tracks to get the playList index.
     */
    @Override
    public void onPlayListItemClick(View view, int position) {
        int positionT = position - 2;
        if (playerAdapterEvents != null) {
            playerAdapterEvents.itemClick(view, playList.get(positionT), playList.get(positionT).getAlbumId());
        }
    }

    public int getPlayListCount() {
        return playList.size();
    }

    /**
     * The track must be in playList. The removal is reported at idx + 2, its adapter position
     * below the header and label rows.
     */
    public void remove(Track audio) {
        int idx = playList.indexOf(audio);
        playList.remove(idx);
        notifyItemRemoved(idx + 2);
    }

    public void setAudioPlayerService(AudioPlayerService audioPlayerService) {
        this.audioPlayerService = audioPlayerService;
    }

    /**
     * Notifies only when the flag actually changes. The non-null payload sends the bind to the
     * payload overload, so only the details block is updated.
     */
    public void hideHeaderDetail(boolean hideHeaderDetail) {
        if (hideHeaderDetail != this.hideHeaderDetail) {
            this.hideHeaderDetail = hideHeaderDetail;
            notifyItemChanged(0, new Object());
        }
    }

    /**
     * itemClick receives the clicked track and its album id; onMove receives adapter positions,
     * not playList indexes.
     */
    public interface PlayerAdapterEvents {
        void itemClick(View view, Track track, long id);

        void onMove(int fromPosition, int toPosition);
    }


}
