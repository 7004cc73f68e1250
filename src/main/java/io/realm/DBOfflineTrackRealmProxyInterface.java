/*
 * Getter and setter pairs for four fields: two date strings, a long TrackId and an int id.
 */
package io.realm;

public interface DBOfflineTrackRealmProxyInterface {
    String realmGet$PlayDate();

    String realmGet$StartDate();

    long realmGet$TrackId();

    int realmGet$id();

    void realmSet$PlayDate(String playDate);

    void realmSet$StartDate(String startDate);

    void realmSet$TrackId(long trackId);

    void realmSet$id(int id);
}
