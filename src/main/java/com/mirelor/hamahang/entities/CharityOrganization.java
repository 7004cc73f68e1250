/*
 * A read-only charity entry: its logo and whether it is selected.
 */
package com.mirelor.hamahang.entities;

public class CharityOrganization {
    String logo;
    boolean isSelected;

    public String getLogo() {
        return logo;
    }

    public boolean getIsSelected() {
        return isSelected;
    }
}
