/*
 * Carries an account's profile, session token, device details and play and sync totals, exchanged
 * as JSON through Gson. Each field's @SerializedName gives its exact JSON key. Several keys are
 * capitalized, and renaming a Java field does not change its key. Several values have two accessor
 * pairs over the same field (IsFemail, TotalPlay, TotalSync), so writes through either name are
 * seen by both. The class is Serializable and no field is transient. Writing a User out therefore
 * also writes its loginToken, and it requires every element of TrackList to be serializable too.
 */
package com.mirelor.hamahang.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class User implements Serializable {

    @Expose
    @SerializedName("personalId")
    private long personalId;
    @Expose
    @SerializedName("loginToken")
    private String loginToken;
    @Expose
    @SerializedName("expirationDate")
    private String expirationDate;
    @Expose
    @SerializedName("UserName")
    private String UserName;
    @Expose
    @SerializedName("PhoneNumber")
    private String PhoneNumber;
    @Expose
    @SerializedName("email")
    private String email;
    /**
     * A boxed Boolean, so it has three states: true, false, and null when the JSON lacks the key
     * or the setter is never called.
     */
    @Expose
    @SerializedName("IsFemail")
    private Boolean IsFemail;
    @Expose
    @SerializedName("BirthDate")
    private String BirthDate;
    @Expose
    @SerializedName("City")
    private String City;
    /**
     * A primitive int, so a missing key leaves 0 rather than null. The same holds for TotalSync
     * and DeviceType.
     */
    @Expose
    @SerializedName("TotalPlay")
    private int TotalPlay;

    @Expose
    @SerializedName("persianCreditDate")
    private String persianCreditDate;

    @Expose
    @SerializedName("TotalSync")
    private int TotalSync;

    /**
     * Starts as an empty list, so a User built with the no-arg constructor, as Gson does when it
     * can, returns a non-null list while the key is absent.
     */
    @Expose
    @SerializedName("TrackList")
    private List<OfflineTrack> TrackList = new ArrayList<>();



    public long getPersonalId() {
        return personalId;
    }

    public void setPersonalId(long personalId) {
        this.personalId = personalId;
    }

    /**
     * Reads the same field as getIsFemail. setFemail and setIsFemail are likewise interchangeable.
     */
    public Boolean getFemail() {
        return IsFemail;
    }

    public void setFemail(Boolean femail) {
        IsFemail = femail;
    }

    public int getTotalPlay() {
        return TotalPlay;
    }

    public void setTotalPlay(int totalPlay) {
        TotalPlay = totalPlay;
    }

    public int getTotalSync() {
        return TotalSync;
    }

    public void setTotalSync(int totalSync) {
        TotalSync = totalSync;
    }

    /**
     * Declared among the methods but mapped exactly like the fields above. The same goes for
     * DeviceModel and DeviceId further down.
     */
    @Expose
    @SerializedName("DeviceType")
    private int DeviceType;

    public int getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(int deviceType) {
        DeviceType = deviceType;
    }

    public String getDeviceModel() {
        return DeviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        DeviceModel = deviceModel;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    @Expose
    @SerializedName("DeviceModel")
    private String DeviceModel;

    @Expose
    @SerializedName("DeviceId")
    private String DeviceId;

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


    public Boolean getIsFemail() {
        return IsFemail;
    }

    public void setIsFemail(Boolean isFemail) {
        this.IsFemail = isFemail;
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


    /**
     * Alias of getTotalPlay. The setTotalPlayCount pair writes the same TotalPlay field.
     */
    public int getTotalPlayCount() {
        return TotalPlay;
    }

    public String getPersianCreditDate() {
        return persianCreditDate;
    }

    public void setPersianCreditDate(String persianCreditDate) {
        this.persianCreditDate = persianCreditDate;
    }

    public void setTotalPlayCount(int totalTracksPlayedCount) {
        this.TotalPlay = totalTracksPlayedCount;
    }


    /**
     * Alias of getTotalSync over the TotalSync field.
     */
    public int getTotalSynchedTracksCount() {
        return TotalSync;
    }

    public void setTotalSynchedTracksCount(int totalSynchedTracksCount) {
        this.TotalSync = totalSynchedTracksCount;
    }


    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public List<OfflineTrack> getTrackList() {
        return TrackList;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getTrackList. Passing null makes getTrackList return null.
     */
    public void setTrackList(List<OfflineTrack> TrackList) {
        this.TrackList = TrackList;
    }

}
