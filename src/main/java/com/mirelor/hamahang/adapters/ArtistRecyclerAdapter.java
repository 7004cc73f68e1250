/*
 * Builds one scrolling list for a player screen: a header row, two section-title rows, then either
 * the playlist's tracks or (in artist view) the artist's albums, then see-also tracks.
 * getItemCount and getItemViewType work out every row's type from the sizes of playList,
 * artistAlbums and seeAlsoList. The bind and click handlers turn adapter positions back into list
 * indices with the same offsets, so all of these must stay in step. Row holders report clicks back
 * to this adapter, which forwards them as itemClick calls on the PlayerAdapterEvents listener.
 * Playlist rows can be reordered through onItemMove.
 */
package com.mirelor.hamahang.adapters;

import android.content.Context;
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
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.adapters.helpers.ItemTouchHelperAdapter;
import com.mirelor.hamahang.adapters.helpers.OnStartDragListener;
import com.mirelor.hamahang.audioplayer.AudioEventHelper;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.entities.Album;
import com.mirelor.hamahang.entities.Artist;
import com.mirelor.hamahang.entities.PlaylistDetails;
import com.mirelor.hamahang.entities.Track;
import com.mirelor.hamahang.utils.ScreenUtils;
import com.mirelor.hamahang.utils.StringUtils;
import com.mirelor.hamahang.views.viewtypes.PlayerHeaderViewType;
import com.mirelor.hamahang.views.viewtypes.PlayerListViewType;
import com.mirelor.hamahang.views.viewtypes.PlayerSeeAlsoListViewType;
import com.mirelor.hamahang.views.viewtypes.PlayerSeeAlsoViewType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import pl.droidsonroids.gif.GifDrawable;

public class ArtistRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter, PlayerSeeAlsoListViewType.SeeAlsoClick, PlayerHeaderViewType.HeaderClick, PlayerListViewType.PlayListClick {

    Artist artist;
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     * PLAYER_SEE_ALBUM and PLAYER_SEE_ALSO inflate the same section-title layout but are bound by
     * different methods.
     */
    private static final int PLAYER_HEADER = 0;
    private static final int PLAYER_SEE_ALBUM = 1;
    private static final int PLAYER_LIST = 2;
    private static final int PLAYER_SEE_ALSO = 3;
    private static final int PLAYER_SEE_ALSO_LIST = 4;

    /**
     * playList and seeAlsoList start empty, so size checks work before any data arrives.
     * artistAlbums stays null until setArtistAlbums is called. getItemCount tolerates that, but
     * getItemViewType in artist view calls its size for any position past 1.
     */
    List<Track> playList;
    List<Track> seeAlsoList;
    List<Album> artistAlbums;
    private String type = "";
    PlayerAdapterEvents playerAdapterEvents;
    private final OnStartDragListener mDragStartListener;
    private AudioEventHelper audioEventHelper;
    private AudioPlayerService audioPlayerService;
    /**
     * Set by setupTrack; while true, the header hides its big play button.
     */
    private boolean isThisPlaylistPlaying;
    private boolean noHeader;
    private boolean artistView = false;
    /**
     * Header height minus the details layout height, recomputed on every header bind.
     */
    private int headHeight;
    private Context context;
    public long playlisId;
    PlaylistDetails playlistDetails;
    private PlaylistDetails listDetail;
    private boolean hideHeaderDetail;


    public Artist getArtist() {
        return artist;
    }

    public void setArtist(Artist artist) {
        this.artist = artist;
    }

    /**
     * The header row is only made visible when this is non-null, and header clicks pass it to the
     * listener.
     */
    private Track firstTrack;



    public ArtistRecyclerAdapter(Context context, OnStartDragListener dragStartListener) {
        mDragStartListener = dragStartListener;
        playList = new ArrayList<>();
        seeAlsoList = new ArrayList<>();
        this.context = context;
    }

    public void setAudioEventHelper(AudioEventHelper audioEventHelper){
        this.audioEventHelper=audioEventHelper;
    }

    public void setNoHeader(boolean noHeader) {
        this.noHeader = noHeader;
    }

    public void setArtistView(boolean artistView) {
        this.artistView = artistView;
    }

    public void setPlayerAdapterEvents(PlayerAdapterEvents playerAdapterEvents) {
        this.playerAdapterEvents = playerAdapterEvents;
    }

    /**
     * Stores the given list itself rather than a copy. A full refresh is needed because the
     * see-also title and every see-also row depend on its size.
     */
    public void setSeeAlsoList(List<Track> seeAlsoList) {
        this.seeAlsoList = seeAlsoList;
        notifyDataSetChanged();
    }

    public void setArtistAlbums(List<Album> artistAlbums) {
        this.artistAlbums = artistAlbums;
        notifyDataSetChanged();
    }

    public List<Track> getPlayList() {
        return playList;
    }

    public List<Track> getSeeAlsoList() {
        return seeAlsoList;
    }

    /**
     * headHeight is measured during bind, and views that have not been laid out report height 0.
     * Below 150, row 0 is rebound so that a later call sees a measured value; this call still
     * returns the current one.
     */
    public int getHeadHeight() {
        if (headHeight<150) {
            notifyItemChanged(0);
        }
        return headHeight;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case PLAYER_HEADER:
                View playerHeader = LayoutInflater.from(context).inflate(R.layout.item_player_header, parent, false);
                PlayerHeaderViewType playerHeaderViewType = new PlayerHeaderViewType(playerHeader);
                playerHeaderViewType.setHeaderClick(this);
                return playerHeaderViewType;
            case PLAYER_SEE_ALBUM:
                View seealsoAlbum = LayoutInflater.from(context).inflate(R.layout.item_player_seealso, parent, false);
                return new PlayerSeeAlsoViewType(seealsoAlbum);
            case PLAYER_LIST:
                View playerList = LayoutInflater.from(context).inflate(R.layout.list_item_playertrack, parent, false);
                PlayerListViewType playerListViewType = new PlayerListViewType(playerList);
                playerListViewType.setPlayListClick(this);
                return playerListViewType;
            case PLAYER_SEE_ALSO:
                View seeAlso = LayoutInflater.from(context).inflate(R.layout.item_player_seealso, parent, false);
                return new PlayerSeeAlsoViewType(seeAlso);
            case PLAYER_SEE_ALSO_LIST:
                View seeAlsoList = LayoutInflater.from(context).inflate(R.layout.seealso_list_item, parent, false);
                PlayerSeeAlsoListViewType seeAlsoListViewType = new PlayerSeeAlsoListViewType(seeAlsoList);
                seeAlsoListViewType.setSeeAlsoClick(this);
                return seeAlsoListViewType;
            default:
                // Reached only for unknown codes, which getItemViewType never returns.
                return null;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Dispatches on the same view type that onCreateViewHolder used, so each cast matches
            // the holder class created for that type.
            if (getItemViewType(position) == PLAYER_HEADER) {
                setupHeader((PlayerHeaderViewType) holder);

            } else if (getItemViewType(position) == PLAYER_SEE_ALBUM) {
                setupSeeAlbum((PlayerSeeAlsoViewType) holder);

            } else if (getItemViewType(position) == PLAYER_SEE_ALSO) {
                setupSeeAlso((PlayerSeeAlsoViewType) holder);

            } else if (getItemViewType(position) == PLAYER_SEE_ALSO_LIST) {
                setupSeeAlsoList((PlayerSeeAlsoListViewType) holder, position);

            }
    }

    private void setupSeeAlsoList(PlayerSeeAlsoListViewType seeAlsoListViewType, int position){
        // Skips the header, the first section title, every album row (or playlist row outside
        // artist view) and the see-also title. With 3 albums, row 6 maps to see-also index 0;
        // rows 2–4 give negatives and fall to the album branch.
        final int adjusted_see_also_index = position - 1 - 1 - (artistView ? artistAlbums.size() : playList.size()) - 1;
        // Album rows start at position 2, so row 2 maps to album 0. This index is only used when
        // the see-also index is negative.
        final int adjusted_album_index = position - 2;
        if (adjusted_see_also_index >= 0) {
            // Track rows show the options button, the duration/likes/plays info and the playing
            // indicator, and hide the artist-name line. The album branch below does the reverse.
            seeAlsoListViewType.setLoading(true);
            seeAlsoListViewType.getOptionsBtn().setVisibility(View.VISIBLE);

            seeAlsoListViewType.getTitle().setText(StringUtils.enNums2Fa(seeAlsoList.get(adjusted_see_also_index).getTitle()));

            // getLength is shown as whole seconds, so any fraction is dropped by intValue.
            seeAlsoListViewType.getDurationTV().setText(StringUtils.formatTimeFromSeconds(seeAlsoList.get(adjusted_see_also_index).getLength().intValue()));
            seeAlsoListViewType.getLikesTV().setText(StringUtils.enNums2Fa(seeAlsoList.get(adjusted_see_also_index).getLikes()+""));
            seeAlsoListViewType.getPlaysTV().setText(StringUtils.enNums2Fa(seeAlsoList.get(adjusted_see_also_index).getPlays()+""));
            seeAlsoListViewType.getInfoLayout().setVisibility(View.VISIBLE);
            seeAlsoListViewType.getName().setVisibility(View.GONE);
            Glide.with(context)
                    .load(seeAlsoList.get(adjusted_see_also_index).getPhotoUrl())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.ic_squareplaceholder)
                    .into(seeAlsoListViewType.getImage());
            // Resolves the theme's themeName attribute and compares it with two string resources
            // to choose the equalizer image. If neither matches, the image already in the view is
            // kept.
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.themeName, typedValue, true);

            if (context.getResources().getString(R.string.rightel).equals(typedValue.string)) {
                seeAlsoListViewType.getPlayingIV().setImageResource(R.drawable.rightelequlizer);
            } else if (context.getResources().getString(R.string.app_name).equals(typedValue.string)) {
                seeAlsoListViewType.getPlayingIV().setImageResource(R.drawable.ham_ahang_equlizer);
            }

            // The indicator's drawable must be a GifDrawable for this cast to succeed. It is read
            // after the image may have been replaced above, so it controls the current animation.
            GifDrawable gifDrawable = (GifDrawable) seeAlsoListViewType.getPlayingIV().getDrawable();
            if (audioEventHelper != null && seeAlsoListViewType.getPlayingIV() != null) {
                // Only the row whose id matches the helper's current track shows the indicator.
                // Status 0 animates only once the helper reports prepared, statuses 1 and 2 freeze
                // it, and any other status leaves it as it was.
                if (seeAlsoList.get(adjusted_see_also_index).getId() == audioEventHelper.getTrack().getId()) {
                    seeAlsoListViewType.getPlayingIV().setVisibility(View.VISIBLE);
                    switch (audioEventHelper.getStatus()){
                        case 0:
                            if(audioEventHelper.isPrepared()){
                                gifDrawable.start();
                            }else {
                                gifDrawable.stop();
                            }

                            break;
                        case 1:
                            gifDrawable.stop();
                            break;
                        case 2:
                            gifDrawable.stop();
                            break;
                        default:
                            break;
                    }
                } else {
                    gifDrawable.stop();
                    seeAlsoListViewType.getPlayingIV().setVisibility(View.GONE);
                }
            }else {
                // Without an event helper there is no current track, so the indicator is stopped
                // and hidden.
                gifDrawable.stop();
                seeAlsoListViewType.getPlayingIV().setVisibility(View.GONE);
            }
        } else {
            // Album rows have no duration info or playing indicator, and they show the album's
            // artist name under the title.
            seeAlsoListViewType.setLoading(false);
            seeAlsoListViewType.getOptionsBtn().setVisibility(View.GONE);
            seeAlsoListViewType.getTitle().setText(StringUtils.enNums2Fa(artistAlbums.get(adjusted_album_index).getTitle()));
            seeAlsoListViewType.getName().setVisibility(View.VISIBLE);
            seeAlsoListViewType.getName().setText(artistAlbums.get(adjusted_album_index).getArtistName());
            seeAlsoListViewType.getInfoLayout().setVisibility(View.GONE);
            seeAlsoListViewType.getPlayingIV().setVisibility(View.GONE);
            Glide.with(context)
                    .load(artistAlbums.get(adjusted_album_index).getPhotoUrl())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.ic_squareplaceholder)
                    .into(seeAlsoListViewType.getImage());
        }
    }

    private void setupSeeAlso(PlayerSeeAlsoViewType seeAlsoViewType) {
        // The see-also title row is always counted in getItemCount. When there are no see-also
        // tracks it is hidden and given zero height so it leaves no gap. Building the params from
        // the existing ones keeps the width.
        if (seeAlsoList.size() == 0) {
            seeAlsoViewType.getItemView().setVisibility(View.GONE);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(seeAlsoViewType.getItemView()
                    .getLayoutParams());
            params1.height = 0;
            seeAlsoViewType.getItemView().setLayoutParams(params1);
        } else {

            seeAlsoViewType.getItemView().setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(seeAlsoViewType.getItemView()
                    .getLayoutParams());
            params1.height = ScreenUtils.dpToPx(context, 25);
            seeAlsoViewType.getItemView().setLayoutParams(params1);

        }
        seeAlsoViewType.getSeealsotext().setText("آهنگ\u200cها");
    }

    private void setupSeeAlbum(PlayerSeeAlsoViewType seeAlsoViewType) {
        seeAlsoViewType.getItemView().setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(seeAlsoViewType.getItemView()
                .getLayoutParams());
        // This title row exists in both views, and in non-artist view artistAlbums may be null.
        // Without albums the row stays VISIBLE but is collapsed to 0 px, and with albums it is 25
        // dp tall.
        if (artistAlbums != null && artistAlbums.size() > 0) {
            params1.height = ScreenUtils.dpToPx(context, 25);
        } else {
            params1.height = ScreenUtils.dpToPx(context, 0);

        }
        seeAlsoViewType.getItemView().setLayoutParams(params1);
        seeAlsoViewType.getSeealsotext().setText("آلبوم\u200cها");
    }

    private void setupHeader(PlayerHeaderViewType headerViewType) {
        // Collapses the header to zero height instead of removing it, so position 0 remains the
        // header and all other offsets stay valid.
        if (noHeader) {
            headerViewType.getItemView().setVisibility(View.GONE);
            ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(headerViewType.getItemView()
                    .getLayoutParams());
            params1.height = 0;
            headerViewType.getItemView().setLayoutParams(params1);
        } else {
            if (isThisPlaylistPlaying) {
                headerViewType.getBigPlay().setVisibility(View.GONE);
            } else {
                headerViewType.getBigPlay().setVisibility(View.VISIBLE);
            }
            headerViewType.getInfoLayout().setVisibility(View.GONE);
            // Hidden first, and shown again only when firstTrack is set. A bind with no first
            // track therefore leaves the header invisible.
            headerViewType.getItemView().setVisibility(View.GONE);
            if (firstTrack != null) {
                headerViewType.getItemView().setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(headerViewType.getImageRecycler()
                        .getLayoutParams());
                // Makes the header image square, with both sides equal to the screen width in
                // pixels.
                params1.width = ScreenUtils.getScreenWidthPx(context);
                params1.height = ScreenUtils.getScreenWidthPx(context);
                headerViewType.getImageRecycler().setLayoutParams(params1);

                // show the shuffle player only if there are tracks in the playlist or see-also list
                if (seeAlsoList.size() == 0 && playList.size() == 0) {
                    headerViewType.getShufflePlayer().setVisibility(View.GONE);
                } else {
                    headerViewType.getShufflePlayer().setVisibility(View.VISIBLE);
                }

                headerViewType.getEditPlayer().setVisibility(View.GONE);

                headerViewType.getOptionsBtn().setVisibility(View.GONE);

                headerViewType.getTitleTV().setVisibility(View.VISIBLE);
                headerViewType.getArtistTV().setVisibility(View.VISIBLE);
                headerViewType.getDetailTV().setVisibility(View.VISIBLE);

            }
            // The artist view overrides the playlist header: it shows the artist photo and name
            // and hides the play, edit, artist and detail views. artist must be set before this
            // bind. The information label is dimmed when the artist has no description.
            if (artistView) {
                headerViewType.getInformation().setVisibility(View.VISIBLE);
                if (artist.getDesciption() == null) {
                    headerViewType.getInformation().setTextColor(context.getResources().getColor(R.color.disable_buttons));
                } else {
                    headerViewType.getInformation().setTextColor(context.getResources().getColor(R.color.white));
                }
                headerViewType.setTrackList(context, artist.getPhotoUrl());

                headerViewType.getBigPlay().setVisibility(View.GONE);
                headerViewType.getEditPlayer().setVisibility(View.GONE);
                headerViewType.getArtistTV().setVisibility(View.GONE);
                headerViewType.getDetailTV().setVisibility(View.GONE);
                headerViewType.getTitleTV().setText(artist.getArtistName());
                headerViewType.getTitleTV().setPadding(0, 20, 0, 0);
            }
            // INVISIBLE rather than GONE keeps the details layout's space, so its height still
            // counts in the headHeight calculation below.
            if(hideHeaderDetail){
                headerViewType.getDetailsLayout().setVisibility(View.INVISIBLE);
            }else {
                headerViewType.getDetailsLayout().setVisibility(View.VISIBLE);
            }


            // Example: an item height of 500 px with a details layout of 120 px gives 380. Before
            // layout, both heights read 0 (see getHeadHeight).
            headHeight=headerViewType.getItemView().getHeight()-headerViewType.getDetailsLayout().getHeight();
        }
    }

    @Override
    public int getItemCount() {
        if (artistView) {
            // The three extra rows are the header, the albums title and the see-also title.
            // Example: 3 albums and 5 see-also tracks give 3 + 2 + 1 + 5 = 11 rows.
            return (artistAlbums != null ? artistAlbums.size() : 0) + 2 + 1 + (seeAlsoList != null ? seeAlsoList.size() : 0);

        } else {

            // Same arithmetic as above, with playlist tracks in place of albums. Example: 4 tracks
            // and 2 see-also tracks give 9 rows.
            return playList.size() + 2 + 1 + seeAlsoList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 albums: row 0 is the header, row 1 the albums title, rows 2–4 the albums,
        // row 5 the see-also title, and rows 6 onward see-also tracks. Albums and see-also tracks
        // share the PLAYER_SEE_ALSO_LIST type and are told apart in setupSeeAlsoList.
        if (artistView) {
            if (position == 0) {
                return PLAYER_HEADER;
            } else if (position == 1) {
                return PLAYER_SEE_ALBUM;
            } else if (position > 1 && position <= artistAlbums.size()+1) {
                return PLAYER_SEE_ALSO_LIST;
            } else if (position == artistAlbums.size() + 2) {
                return PLAYER_SEE_ALSO;
            } else {
                return PLAYER_SEE_ALSO_LIST;
            }
        } else {
            // Example with 4 tracks: rows 2–5 are PLAYER_LIST, row 6 is the see-also title and
            // rows 7–8 are see-also tracks.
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
    }

    @Override
    public long getItemId(final int position) {
        return super.getItemId(position);
    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Moves are accepted only when both ends are playlist rows, positions 2 to playList.size()
        // + 1. With 3 tracks, moving row 4 to row 2 swaps list indices 2 and 0.
        // playerAdapterEvents must be set, because it is called here without a null check.
        if (fromPosition <= 1 || fromPosition > playList.size() + 1 || toPosition > playList.size() + 1 || toPosition <= 1) {
            return false;
        } else {
            Collections.swap(playList, fromPosition - 2, toPosition - 2);
            notifyItemMoved(fromPosition, toPosition);
            playerAdapterEvents.onMove(fromPosition, toPosition);
            return true;
        }
    }

    /**
     * Stores the details and the playing flag, and rebinds every row so the header reflects the
     * flag. It returns whatever setFirstTrack last stored.
     */
    public Track setupTrack(PlaylistDetails playlistDetails, boolean isThisPlaylistPlaying) {
        this.listDetail = playlistDetails;
        this.isThisPlaylistPlaying = isThisPlaylistPlaying;
        notifyDataSetChanged();
        return firstTrack;
    }




    @Override
    public void onSeeAlsoClick(View view, int position) {
        try {

            if (playerAdapterEvents != null) {
                // Uses the same offset rule as setupSeeAlsoList. A negative result means the click
                // came from an album row, which is mapped with position - 2 and reported with a
                // null track.
                final int adjusted_see_also_index = position - 1 - 1 - (artistView ? artistAlbums.size() : playList.size()) - 1;
                if (adjusted_see_also_index >= 0 && seeAlsoList.size() > 0) {
                    playerAdapterEvents.itemClick(view, seeAlsoList.get(adjusted_see_also_index), seeAlsoList.get(adjusted_see_also_index).getAlbumId());
                } else if (artistAlbums.size() > 0) {
                    playerAdapterEvents.itemClick(view, null, artistAlbums.get(position-2).getAlbumId());
                }
            }
        } catch (Exception e) {

            Log.d("onSeeAlsoClick : ", Log.getStackTraceString(e));
        }
    }

    @Override
    public void onHeaderClick(View view, int position) {
        if (playerAdapterEvents != null) {
            // firstTrack must be non-null here. The header is only shown when it is.
            playerAdapterEvents.itemClick(view, firstTrack, firstTrack.getAlbumId());
        }
    }

    @Override
    public void onPlayListItemClick(View view, int position) {
        // Playlist rows start at adapter position 2, so position 2 maps to track 0.
        final int adjusted_playlist_index = position - 2;
        if (playerAdapterEvents != null) {
            playerAdapterEvents.itemClick(view, playList.get(adjusted_playlist_index), playList.get(adjusted_playlist_index).getAlbumId());
        }
    }

    public int getPlayListCount() {
        return playList.size();
    }

    public void remove(Track track) {
        // The track must be in playList. indexOf returns -1 otherwise, and remove(-1) throws. The
        // removed row's adapter position is its list index plus 2.
        int position = playList.indexOf(track);
        playList.remove(position);
        notifyItemRemoved(position + 2);
    }

    public Track getRandomTrack() {
        Random r = new Random();
        // Random.nextInt needs a positive bound, so an empty playList makes it throw
        // IllegalArgumentException.
        int randomIndex = r.nextInt(playList.size());
        return playList.get(randomIndex);

    }


    /**
     * Does not refresh anything. The new track appears at the next header bind, for example after
     * setupTrack.
     */
    public void setFirstTrack(Track firstTrack) {
        this.firstTrack = firstTrack;
    }



    public void hideHeaderDetail(boolean hide){
    // Rebinds the header only when the value actually changes, which avoids redundant refreshes of
    // row 0 on repeated calls.
    if(hide!=hideHeaderDetail){
        hideHeaderDetail=hide;
        notifyItemChanged(0);
    }
    }

    public boolean isArtistView() {
        return artistView;
    }

    public void setAudioPlayerService(AudioPlayerService audioPlayerService) {
        this.audioPlayerService = audioPlayerService;
    }

    /**
     * itemClick receives a null track for album clicks, and onMove receives adapter positions, not
     * list indices.
     */
    public interface PlayerAdapterEvents {
        void itemClick(View view, Track track, long albumId);

        void onMove(int fromPosition, int toPosition);
    }


}
