/*
 * Getter and setter pairs for a playlist track record: DBid and id, album, artist and playlist
 * ids, display strings such as title and lyric, boolean state flags such as downloading and
 * isDownloaded, counts, and trackOrder and version. Each of the 27 realmGet$ methods has a
 * matching realmSet$ that takes the same type.
 */
package io.realm;

public interface DBUserPlaylistTracksRealmProxyInterface {
    /**
     * DBid and id are separate long fields, each with its own accessor pair.
     */
    long realmGet$DBid();

    long realmGet$albumId();

    String realmGet$albumTitle();

    long realmGet$artistId();

    String realmGet$artistName();

    String realmGet$downloadDate();

    boolean realmGet$downloading();

    String realmGet$fileName();

    long realmGet$id();

    boolean realmGet$isCurrentTrack();

    boolean realmGet$isDownloaded();

    boolean realmGet$isLiked();

    boolean realmGet$isPlaylistTrack();

    boolean realmGet$isPrepare();

    boolean realmGet$isRadioTrack();

    boolean realmGet$isReleased();

    /**
     * length, likes and plays are boxed Integer, so they can return null, unlike the primitive int
     * and long fields.
     */
    Integer realmGet$length();

    Integer realmGet$likes();

    long realmGet$localImageSize();

    String realmGet$lyric();

    String realmGet$photoUrl();

    long realmGet$playlistId();

    Integer realmGet$plays();

    String realmGet$startDate();

    String realmGet$title();

    int realmGet$trackOrder();

    int realmGet$version();

    void realmSet$DBid(long dbId);

    void realmSet$albumId(long albumId);

    void realmSet$albumTitle(String albumTitle);

    void realmSet$artistId(long artistId);

    void realmSet$artistName(String artistName);

    void realmSet$downloadDate(String downloadDate);

    void realmSet$downloading(boolean downloading);

    void realmSet$fileName(String fileName);

    void realmSet$id(long id);

    void realmSet$isCurrentTrack(boolean isCurrentTrack);

    void realmSet$isDownloaded(boolean isDownloaded);

    void realmSet$isLiked(boolean isLiked);

    void realmSet$isPlaylistTrack(boolean isPlaylistTrack);

    void realmSet$isPrepare(boolean isPrepare);

    void realmSet$isRadioTrack(boolean isRadioTrack);

    void realmSet$isReleased(boolean isReleased);

    /**
     * The setters for length, likes and plays take Integer, so null can be passed through to these
     * fields.
     */
    void realmSet$length(Integer length);

    void realmSet$likes(Integer likes);

    void realmSet$localImageSize(long localImageSize);

    void realmSet$lyric(String lyric);

    void realmSet$photoUrl(String photoUrl);

    void realmSet$playlistId(long playlistId);

    void realmSet$plays(Integer plays);

    void realmSet$startDate(String startDate);

    void realmSet$title(String title);

    void realmSet$trackOrder(int trackOrder);

    void realmSet$version(int version);
}
