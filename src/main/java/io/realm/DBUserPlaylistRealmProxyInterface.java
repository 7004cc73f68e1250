/*
 * Getter and setter pairs for five playlist fields: a long id plus description, itemType, photoUrl
 * and title strings.
 */
package io.realm;

public interface DBUserPlaylistRealmProxyInterface {
    String realmGet$description();

    long realmGet$id();

    String realmGet$itemType();

    String realmGet$photoUrl();

    String realmGet$title();

    void realmSet$description(String description);

    void realmSet$id(long id);

    void realmSet$itemType(String itemType);

    void realmSet$photoUrl(String photoUrl);

    void realmSet$title(String title);
}
