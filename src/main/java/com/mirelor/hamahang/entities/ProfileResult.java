/*
 * Carries a user's profile fields, two credit date strings, and play and sync totals. String
 * fields default to empty strings and the totals to 0, so an unfilled instance yields blanks
 * rather than nulls; IsFemale is the one field that can be null.
 */
package com.mirelor.hamahang.entities;

public class ProfileResult {
    private String FullName = "";
    private String CellNumber = "";
    /**
     * A boxed Boolean with no initializer, so it is null when unknown. Two accessor pairs,
     * getIsFemale/setIsFemale and getFemale/setFemale, both work on this one field.
     */
    private Boolean IsFemale;
    private String BirthDate = "";
    private String City = "";
    private String Email = "";
    private String persianCreditDate = "";
    private String creditDate = "";
    /**
     * Both totals start at 0 and change only through their setters; nothing here counts plays or
     * syncs.
     */
    private int TotalPlay = 0;
    private int TotalSync = 0;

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

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getCellNumber() {
        return CellNumber;
    }

    public void setCellNumber(String cellNumber) {
        CellNumber = cellNumber;
    }

    public Boolean getIsFemale() {
        return IsFemale;
    }

    public void setIsFemale(Boolean isFemale) {
        IsFemale = isFemale;
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public void setBirthDate(String birthDate) {
        BirthDate = birthDate;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    /**
     * Reads the same field as getIsFemale, so a write through either setter is seen by both
     * getters.
     */
    public Boolean getFemale() {
        return IsFemale;
    }

    public void setFemale(Boolean female) {
        IsFemale = female;
    }

    public String getPersianCreditDate() {
        return persianCreditDate;
    }

    public void setPersianCreditDate(String persianCreditDate) {
        this.persianCreditDate = persianCreditDate;
    }

    public String getCreditDate() {
        return creditDate;
    }

    public void setCreditDate(String creditDate) {
        this.creditDate = creditDate;
    }

}
