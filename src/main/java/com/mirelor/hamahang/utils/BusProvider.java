/*
 * Lazily creates one shared Otto Bus that accepts posts from any thread; the UI accessor hands
 * back that same instance.
 */
package com.mirelor.hamahang.utils;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class BusProvider {

    private static Bus anyBus;
    private static Bus UIBus;

    public static Bus getAnyBuss() {
        if (anyBus == null) {
            anyBus = new Bus(ThreadEnforcer.ANY);
        }
        return anyBus;
    }

    public static Bus getUIBuss() {
        return getAnyBuss();
    }
}
