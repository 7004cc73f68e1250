/*
 * A mutable holder for one offline flag, read and set through its accessors.
 */
package com.mirelor.hamahang.utils;

public class NetworkStatus
{
    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    boolean offline;

}
