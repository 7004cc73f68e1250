/*
 * Carries a single force flag, false until setForce changes it.
 */
package com.mirelor.hamahang.audioplayer;

public class ServiceKiller {

    boolean force;

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
