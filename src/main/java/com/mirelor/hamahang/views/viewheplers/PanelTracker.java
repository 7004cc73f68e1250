/*
 * Holds one slide offset, reachable through the public field or its getter and setter.
 */
package com.mirelor.hamahang.views.viewheplers;

public class PanelTracker {

    public float slideOffset;

    public float getSlideOffset() {
        return slideOffset;
    }

    public void setSlideOffset(float slideOffset) {
        this.slideOffset = slideOffset;
    }
}
