/*
 * Carries a guest registration result: a login token string, a credit record and a person id. The
 * credit and PersonId fields are declared after the accessors that use them.
 */
package com.mirelor.hamahang.entities;

public class RegisterGuestResult {
    String LoginToken;

    public String getLoginToken() {
        return LoginToken;
    }

    public void setLoginToken(String loginToken) {
        LoginToken = loginToken;
    }

    public Credit getCredit() {
        return credit;
    }

    public void setCredit(Credit credit) {
        this.credit = credit;
    }

    Credit credit;

    public long getPersonId() {
        return PersonId;
    }

    public void setPersonId(long personId) {
        PersonId = personId;
    }

    /**
     * A long here, while RegisterationResult keeps its personId as an int.
     */
    long PersonId;

}
