/*
 * Stand-in for the Lokalise SDK (com.lokalise.sdk), which no registry serves: the members the app calls.
 * It serves the app's own string resources, looked up by key (the resource name) or by resource id.
 */
package com.lokalise.sdk;

import android.content.Context;
import android.content.res.Resources;

public class LokaliseResources {

    private final Context context;

    public LokaliseResources(Context context) {
        this.context = context;
    }

    /** The string resource named by the key, or null when the app has none of that name. */
    public String getString(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    /** The string resource with that id, or null when there is none. */
    public String getString(int id) {
        try {
            return context.getString(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
