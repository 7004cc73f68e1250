/*
 * A home section with a numeric id, a name and its cards. The items list has no setter and stays
 * null until it is filled from outside.
 */
package com.mirelor.hamahang.entities;

import java.util.List;

public class HomeList {
    int id;
    String name;
    List<HomeItem> items;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<HomeItem> getItems() {
        return items;
    }
}
