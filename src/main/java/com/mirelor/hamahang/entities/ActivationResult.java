/*
 * The result of activation: login token, person id, credit and playlists. With no setters or
 * constructor, the fields can only be set from this package or by reflection.
 */
package com.mirelor.hamahang.entities;

import java.util.List;

public class ActivationResult {
    String loginToken;
    long personId;
    Credit credit;
    List<Playlist> playLists;

    public String getLoginToken() {
        return loginToken;
    }

    public long getPersonId() {
        return personId;
    }

    public Credit getCredit() {
        return credit;
    }

    public List<Playlist> getPlayLists() {
        return playLists;
    }
}
