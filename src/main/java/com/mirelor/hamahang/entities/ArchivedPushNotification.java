/*
 * Wraps stored notifications in a list that starts empty, not null.
 */
package com.mirelor.hamahang.entities;

import java.util.ArrayList;
import java.util.List;

public class ArchivedPushNotification {
    List<ParseObject> parseObjects = new ArrayList<>();

    public List<ParseObject> getParseObjects() {
        return parseObjects;
    }
}
