package com.cydelix.ztb.ui.widget.itemtouchhelperextension;

/**
 * Reports how wide an item's action area is.
 */
public interface Extension {

    /**
     * Returns the action width.
     *
     * @return The action width
     */
    float getActionWidth();
}
