/*
 * Holds one int personId, which is 0 until set.
 */
package com.mirelor.hamahang.entities;

public class RegisterationResult {

    public int getPersonId() {
        return personId;
    }

    public void setPersonId(int personId) {
        this.personId = personId;
    }

    int personId;

}
