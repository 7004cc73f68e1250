/*
 * Realm row holding a user's profile, device details, play and sync counters, login token and
 * linked offline track rows, with Gson names for JSON. RealmObjectConvertor fills it from a User
 * with userToRealm and reads it back with userFromRealm. Its getters and setters only read and
 * write fields.
 */
package com.mirelor.hamahang.database.Tables;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DBUserModel extends RealmObject{
    /**
     * DeviceType, not id, is the primary key, so Realm keeps at most one user row for each device
     * type value.
     */
    @PrimaryKey
    @SerializedName("DeviceType")
    @Expose
    private int DeviceType;

    /**
     * Package-private and not the key; RealmObjectConvertor never sets it, so on a new object it
     * stays 0 unless set through setID.
     */
    @SerializedName("id")
    @Expose
    int id;

    @SerializedName("personalId")
    @Expose
    private long personalId;
    @SerializedName("UserName")
    @Expose
    private String UserName;
    @SerializedName("PhoneNumber")
    @Expose
    private String PhoneNumber;
    @SerializedName("expirationDate")
    @Expose
    private String expirationDate;
    @SerializedName("persianCreditDate")
    @Expose
    private String persianCreditDate;
    @SerializedName("TotalPlay")
    @Expose
    private int TotalPlay;
    @SerializedName("TotalSync")
    @Expose
    private int TotalSync;
    @SerializedName("BirthDate")
    @Expose
    private String BirthDate;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * Boxed Boolean, so unlike the primitive fields it can hold null when the source User gives
     * none.
     */
    @SerializedName("IsFemail")
    @Expose
    private Boolean IsFemail;
    @SerializedName("City")
    @Expose
    private String City;
    @SerializedName("DeviceModel")
    @Expose
    private String DeviceModel;
    @SerializedName("DeviceId")
    @Expose
    private String DeviceId;

    private String loginToken;
    /**
     * Links to DBOfflineTrack rows; userToRealm always replaces it with a new list from
     * fromTrackList rather than editing the existing one.
     */
    @SerializedName("TrackList")
    @Expose
    private RealmList<DBOfflineTrack> TrackList;

    //==================================================
    //constructors

    public DBUserModel() {

    }

    /**
     * Accessor names drop the Is prefix of the field; userToRealm and userFromRealm map them to
     * User's getIsFemail and setIsFemail.
     */
    public Boolean getFemail() {
        return IsFemail;
    }

    public void setFemail(Boolean femail) {
        IsFemail = femail;
    }

    public int getID() {
        return id;
    }

    public void setID(int ID) {
        this.id = ID;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(int deviceType) {
        this.DeviceType = deviceType;
    }

    public String getDeviceModel() {
        return DeviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.DeviceModel = deviceModel;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.DeviceId = deviceId;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.PhoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public void setBirthDate(String birthDate) {
        this.BirthDate = birthDate;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        this.City = city;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getPersianCreditDate() {
        return persianCreditDate;
    }

    public void setPersianCreditDate(String persianCreditDate) {
        this.persianCreditDate = persianCreditDate;
    }

    public long getPersonalId() {
        return personalId;
    }

    public void setPersonalId(long personalId) {
        this.personalId = personalId;
    }

    public int getTotalPlay() {
        return TotalPlay;
    }

    public void setTotalPlay(int totalPlay) {
        this.TotalPlay = totalPlay;
    }

    public int getTotalSync() {
        return TotalSync;
    }

    public void setTotalSync(int totalSync) {
        this.TotalSync = totalSync;
    }

    /**
     * May be null on an object that was never given a list; userFromRealm passes it to
     * toTrackList, which then throws.
     */
    public RealmList<DBOfflineTrack> getTrackList() {
        return TrackList;
    }

    public void setTrackList(RealmList<DBOfflineTrack> trackList) {
        this.TrackList = trackList;
    }
}
