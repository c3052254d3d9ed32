package com.velberel.nemborn_shared.interfaces;

/**
 * The interface Layout sender.
 */
public interface LayoutSender {
    /**
     * On layout change.
     */
    void onLayoutChange();
}
