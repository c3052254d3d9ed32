/*
 * Stand-in for the Lokalise SDK (com.lokalise.sdk), which no registry serves: the members the app calls.
 * The real SDK swaps in strings downloaded over the air; here the app's own string resources are the one
 * source, so wrapping a context leaves its resources as they are.
 */
package com.lokalise.sdk;

import android.content.Context;
import android.content.ContextWrapper;

public class LokaliseContextWrapper extends ContextWrapper {

    private LokaliseContextWrapper(Context base) {
        super(base);
    }

    /** Wraps an activity's base context; its resources resolve to the app's own strings. */
    public static ContextWrapper wrap(Context base) {
        return new LokaliseContextWrapper(base);
    }
}
