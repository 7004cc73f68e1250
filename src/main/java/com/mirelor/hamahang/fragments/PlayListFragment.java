/*
 * Shows the player's queue in a drag-to-reorder RecyclerView and keeps it in step with the audio
 * side over the Otto event bus. On resume the fragment registers on the bus and posts a
 * REQUEST_PLAYLIST AudioViewHelper. The reply arrives as a PlayListItemsHelper in
 * onPlayListRecieved, which fills the adapter, and later AudioEventHelper events refresh the play
 * state shown in the rows. Each move the adapter reports posts the adapter's list as a
 * PlayListUpdater. Tapping a non-radio track that the service is not already playing posts
 * PLAY_TRACK and closes the screen.
 */
package com.mirelor.hamahang.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.activity.ServiceBindInterface;
import com.mirelor.hamahang.adapters.DownloadUserPlaylistRecyclerAdapter;
import com.mirelor.hamahang.adapters.helpers.OnStartDragListener;
import com.mirelor.hamahang.adapters.helpers.SimpleItemTouchHelperCallback;
import com.mirelor.hamahang.audioplayer.AudioEventHelper;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.entities.Track;
import com.mirelor.hamahang.utils.BusProvider;
import com.mirelor.hamahang.utils.Constants;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.views.viewheplers.AudioViewHelper;
import com.mirelor.hamahang.views.viewheplers.PlayListItemsHelper;
import com.mirelor.hamahang.views.viewheplers.PlayListUpdater;
import com.squareup.otto.Subscribe;

import java.util.List;

public class PlayListFragment extends Fragment {
    RecyclerView playlistRecycler;
    DownloadUserPlaylistRecyclerAdapter adapter;
    /**
     * The drag listener built in setupRecycler reads this field only when a drag begins, after
     * setupRecycler has assigned it, so creating the listener before the helper is not a problem.
     */
    private ItemTouchHelper mItemTouchHelper;

    public PlayListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play_list, container, false);
        new GoogleAnalytics(getContext()).updateAnalytics(getClass().getName());
        setupRecycler(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        new Functions(getActivity()).logEventFirebase(getClass().getSimpleName());
        // Registration comes before the request is posted, so a reply posted in response to it
        // reaches this fragment.
        BusProvider.getAnyBuss().register(this);
        AudioViewHelper audioViewHelper = new AudioViewHelper();
        audioViewHelper.setEvent(Constants.REQUEST_PLAYLIST);
        // The request is sent on every resume because the fragment is off the bus while paused and
        // misses playlist events in that time.
        BusProvider.getAnyBuss().post(audioViewHelper);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume; Otto keeps its registrations until they are
        // removed, so this must run for each resume.
        BusProvider.getAnyBuss().unregister(this);
    }

    private void setupRecycler(View view) {
        playlistRecycler = view.findViewById(R.id.playlist_recycler);
        // Rows call back into this listener to start a drag, which hands the view holder to the
        // ItemTouchHelper attached below.
        adapter = new DownloadUserPlaylistRecyclerAdapter(getActivity(), new OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                mItemTouchHelper.startDrag(viewHolder);
            }
        });
        // The callback wraps the same adapter, so swipes and moves detected by the helper are
        // applied to the list this RecyclerView shows.
        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(playlistRecycler);
        adapter.setNoHeader(true);
        playlistRecycler.setAdapter(adapter);
        playlistRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setPlayerAdapterEvents(new DownloadUserPlaylistRecyclerAdapter.PlayerAdapterEvents() {
            @Override
            public void itemClick(View itemView, Track track, long adapterPos) {
                switch (itemView.getId()) {
                    case R.id.play_track_item:
                        // Radio tracks are ignored here: tapping them sends no play request.
                        if (!track.isRadioTrack()) {
                            boolean isCurrent = false;
                            AudioPlayerService audioPlayerService =
                                    ((ServiceBindInterface) PlayListFragment.this.getActivity()).getAudioPlayerService();
                            // Tracks are matched by id, so if the service is on track 7 and track
                            // 7 is tapped, nothing is posted and the screen stays open.
                            if (audioPlayerService != null &&
                                    audioPlayerService.track != null && audioPlayerService.track.getId() ==
                                    track.getId()) {
                                isCurrent = true;
                            }
                            if (!isCurrent) {
                                AudioViewHelper audioViewHelper = new AudioViewHelper();
                                audioViewHelper.setEvent(Constants.PLAY_TRACK);
                                audioViewHelper.setTrack(track);
                                BusProvider.getAnyBuss().post(audioViewHelper);
                                // After asking for playback the fragment leaves through the
                                // activity's back handling.
                                getActivity().onBackPressed();
                            }
                        }
                        break;
                }
            }

            // The adapter has reordered the list; the service takes it with the current track's new place.
            @Override
            public void onMove(int from, int to) {
                PlayListUpdater event = new PlayListUpdater();
                event.setPlayList(adapter.getPlayList());
                BusProvider.getAnyBuss().post(event);
            }
        });
    }

    /**
     * Copies the current track, status and prepared flag into an AudioEventHelper for the adapter,
     * then picks the rows to show. A non-radio current track shows the whole list. With a radio
     * track or no current track, it shows the tail starting at the current entry, if both list and
     * current entry exist. For example, 10 tracks with the current one at index 3 give subList(3,
     * 10), seven rows. Otherwise the adapter keeps its old list.
     */
    @Subscribe
    public void onPlayListRecieved(PlayListItemsHelper playListItemsHelper) {
        AudioEventHelper status = new AudioEventHelper();
        status.setTrack(playListItemsHelper.getCurrentPlaying());
        status.setStatus(playListItemsHelper.getStatus());
        status.setPrepared(playListItemsHelper.isPrepared());
        adapter.setAudioEventHelper(status);
        List<Track> setPlayLists = playListItemsHelper.getTracks();
        if (status.getTrack() != null && !status.getTrack().isRadioTrack()) {
            adapter.setPlayList(playListItemsHelper.getTracks());
        } else {
            if (setPlayLists != null && playListItemsHelper.getCurrentPlaying() != null) {
                int indexOf = setPlayLists.indexOf(playListItemsHelper.getCurrentPlaying());
                adapter.setPlayList(setPlayLists.subList(indexOf, setPlayLists.size()));
            }
        }

    }

    @Subscribe
    public void onAudioEvent(AudioEventHelper audioEventHelper) {
        // Events that carry no track are dropped, leaving the rows as they were.
        if (audioEventHelper.getTrack() != null) {
            adapter.setAudioEventHelper(audioEventHelper);
            adapter.notifyDataSetChanged();
        }
    }
}
