/*
 * A read-only update answer: whether the update is forced, where to download it, and the version
 * number.
 */
package com.mirelor.hamahang.entities;

public class ForceUpdateResult {
    boolean isForceUpdate;
    String downloadURL;
    int version;

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public int getVersion() {
        return version;
    }
}
