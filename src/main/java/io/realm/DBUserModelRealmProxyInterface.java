/*
 * Getter and setter pairs, one pair per field, for a user record: string profile, device and login
 * fields, int counters and id, a long personalId, and a RealmList of DBOfflineTrack entries, which
 * is why that table class is imported.
 */
package io.realm;

import com.mirelor.hamahang.database.Tables.DBOfflineTrack;

public interface DBUserModelRealmProxyInterface {
    String realmGet$BirthDate();

    String realmGet$City();

    String realmGet$DeviceId();

    String realmGet$DeviceModel();

    int realmGet$DeviceType();

    /**
     * Boxed Boolean, unlike the other non-string fields, so IsFemail can be read and set as null.
     */
    Boolean realmGet$IsFemail();

    String realmGet$PhoneNumber();

    int realmGet$TotalPlay();

    int realmGet$TotalSync();

    /**
     * Uses RealmList from io.realm rather than a java.util list type.
     */
    RealmList<DBOfflineTrack> realmGet$TrackList();

    String realmGet$UserName();

    String realmGet$email();

    String realmGet$expirationDate();

    int realmGet$id();

    String realmGet$loginToken();

    String realmGet$persianCreditDate();

    long realmGet$personalId();

    void realmSet$BirthDate(String birthDate);

    void realmSet$City(String city);

    void realmSet$DeviceId(String deviceId);

    void realmSet$DeviceModel(String deviceModel);

    void realmSet$DeviceType(int deviceType);

    void realmSet$IsFemail(Boolean isFemail);

    void realmSet$PhoneNumber(String phoneNumber);

    void realmSet$TotalPlay(int totalPlay);

    void realmSet$TotalSync(int totalSync);

    void realmSet$TrackList(RealmList<DBOfflineTrack> trackList);

    void realmSet$UserName(String userName);

    void realmSet$email(String email);

    void realmSet$expirationDate(String expirationDate);

    void realmSet$id(int id);

    void realmSet$loginToken(String loginToken);

    void realmSet$persianCreditDate(String persianCreditDate);

    void realmSet$personalId(long personalId);
}
