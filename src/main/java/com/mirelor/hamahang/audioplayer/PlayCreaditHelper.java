/*
 * Plain holder for a credit value, two int counters, two message strings, a show flag and a
 * message type, with no logic of its own. Each field is read and written through its getter and
 * setter without checks, and unset fields keep the Java defaults of zero, null or false.
 */
package com.mirelor.hamahang.audioplayer;

public class PlayCreaditHelper {


    int creadit;
    int firstPlay;
    int firstSync;

    String firstPlayMassage;
    String firstSyncMessage;
    boolean showSyncMessage;
    int syncMessageType;


    public int getCreadit() {
        return creadit;
    }

    public void setCreadit(int creadit) {
        this.creadit = creadit;
    }

    public int getFirstPlay() {
        return firstPlay;
    }

    public void setFirstPlay(int firstPlay) {
        this.firstPlay = firstPlay;
    }

    public int getFirstSync() {
        return firstSync;
    }

    public void setFirstSync(int firstSync) {
        this.firstSync = firstSync;
    }

    public String getFirstPlayMassage() {
        return firstPlayMassage;
    }

    public void setFirstPlayMassage(String firstPlayMassage) {
        this.firstPlayMassage = firstPlayMassage;
    }

    public String getFirstSyncMessage() {
        return firstSyncMessage;
    }

    public void setFirstSyncMessage(String firstSyncMessage) {
        this.firstSyncMessage = firstSyncMessage;
    }

    public boolean isShowSyncMessage() {
        return showSyncMessage;
    }

    public void setShowSyncMessage(boolean showSyncMessage) {
        this.showSyncMessage = showSyncMessage;
    }

    public int getSyncMessageType() {
        return syncMessageType;
    }

    public void setSyncMessageType(int syncMessageType) {
        this.syncMessageType = syncMessageType;
    }
}
