package com.velberel.nemborn_shared.interfaces;

/**
 * The interface Layout listener.
 */
public interface LayoutListener {
    /**
     * Sets layout sender.
     *
     * @param layoutSender the layout sender
     */
    void setLayoutSender(LayoutSender layoutSender);
}
