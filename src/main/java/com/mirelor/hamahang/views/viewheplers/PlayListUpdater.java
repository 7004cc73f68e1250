package com.mirelor.hamahang.views.viewheplers;

import com.mirelor.hamahang.entities.Track;

import java.util.List;

/**
 * Bus event carrying a reordered play list to AudioPlayerService.
 */
public class PlayListUpdater {

    private List<Track> playList;

    public List<Track> getPlayList() {
        return playList;
    }

    public void setPlayList(List<Track> playList) {
        this.playList = playList;
    }
}
