package com.mirelor.hamahang.views.viewheplers;

import com.mirelor.hamahang.entities.Track;

/**
 * Holder passed between player and views. It carries an event code, seek position, like state,
 * track and the adjustLikeCount flag.
 */
public class AudioViewHelper {

    int event;
    public   boolean  adjustLikeCount;



    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    private int seekPosition;


    public int getSeekPosition() {
        return seekPosition;
    }

    public void setSeekPosition(int seekPosition) {
        this.seekPosition = seekPosition;
    }


    /**
     * Starts at 2 rather than the int default 0.
     */
    private int like = 2;

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }




    private Track track;
    public  void  setTrack(Track track){
        this.track =track;
    }

    public Track getTrack() {
        return track;
    }
}
