/*
 * Gathers the parts of a home payload in one holder: a person id, an artist section, two playlist
 * sections, a credit record, a list of home lists, a news block and version info. Every reference
 * field stays null until its setter runs, so readers must handle missing parts, and PersonId, a
 * primitive int, defaults to 0.
 */
package com.mirelor.hamahang.entities;

import java.util.List;

public class HomeData {

    int PersonId;
    HomeArtist artists;
    /**
     * userPlaylists and playlists share the HomePlaylist type but are stored and exposed
     * separately.
     */
    HomePlaylist userPlaylists;
    HomePlaylist playlists;
    Credit credit;

    /**
     * The getter returns the stored list reference itself, so changes a caller makes to it show up
     * in this object.
     */
    List<HomeList> lists;
    HomeNewList news;
    AndroidVersion androidVersion;

    public int getPersonId() {
        return PersonId;
    }

    public void setPersonId(int personId) {
        PersonId = personId;
    }

    public HomeArtist getArtists() {
        return artists;
    }

    public void setArtists(HomeArtist artists) {
        this.artists = artists;
    }

    public HomePlaylist getUserPlaylists() {
        return userPlaylists;
    }

    public void setUserPlaylists(HomePlaylist userPlaylists) {
        this.userPlaylists = userPlaylists;
    }

    public HomePlaylist getPlaylists() {
        return playlists;
    }

    public void setPlaylists(HomePlaylist playlists) {
        this.playlists = playlists;
    }

    public Credit getCredit() {
        return credit;
    }

    public void setCredit(Credit credit) {
        this.credit = credit;
    }

    public List<HomeList> getLists() {
        return lists;
    }

    public void setLists(List<HomeList> lists) {
        this.lists = lists;
    }

    public HomeNewList getNews() {
        return news;
    }

    public void setNews(HomeNewList news) {
        this.news = news;
    }

    public AndroidVersion getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(AndroidVersion androidVersion) {
        this.androidVersion = androidVersion;
    }
}
