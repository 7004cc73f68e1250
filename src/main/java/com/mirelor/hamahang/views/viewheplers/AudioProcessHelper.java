/*
 * Plain holder for three values shared around the player: a current process number, a seek-enabled
 * flag and an add-play-count flag, read and written only through getters and setters, defaulting
 * to 0 and false.
 */
package com.mirelor.hamahang.views.viewheplers;

public class AudioProcessHelper {

    int currentPorecess;

    private boolean seekEnabled;

    boolean addPlayCount;


    public int getCurrentPorecess() {
        return currentPorecess;
    }

    public void setCurrentPorecess(int currentPorecess) {
        this.currentPorecess = currentPorecess;
    }

    public void setSeekEnabled(boolean seekEnabled) {
        this.seekEnabled = seekEnabled;
    }

    public boolean isSeekEnabled() {
        return seekEnabled;
    }

    public boolean isAddPlayCount() {
        return addPlayCount;
    }

    public void setAddPlayCount(boolean addPlayCount) {
        this.addPlayCount = addPlayCount;
    }
}
