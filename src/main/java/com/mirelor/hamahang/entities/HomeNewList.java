/*
 * A read-only, named home section of HomeNewItem entries.
 */
package com.mirelor.hamahang.entities;

import java.util.List;

public class HomeNewList {
    String name;
    List<HomeNewItem> items;

    public String getName() {
        return name;
    }

    public List<HomeNewItem> getItems() {
        return items;
    }
}
