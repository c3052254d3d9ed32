/*
 * Reports soft-keyboard visibility by watching layout passes of an activity's content view. Each
 * registered listener gets its own instance, attached as a global layout listener; the static map
 * keyed by listener keeps those instances so they can be detached later. On every layout pass, the
 * height missing from the visible window frame is converted to dp and compared with a 200 dp
 * threshold. The callback fires on the first pass and after that only when the result changes.
 * hideKeyboard is independent and works with the window token of the focused view.
 */
package com.velberel.nemborn_shared.utils.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells listeners when the soft keyboard opens or closes (seen from the height the window's
 * content loses), and closes the keyboard.
 */
public class KeyboardUtils implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    /**
     * The threshold is in dp, so it is compared against the converted height difference rather
     * than raw pixels.
     */
    private static final float MAGIC_NUMBER = 200;
    /**
     * Static: entries, and the views they hold, stay here until they are removed or
     * removeAllKeyboardToggleListeners runs.
     */
    private static final Map<SoftKeyboardToggleListener, KeyboardUtils> listeners = new HashMap<>();

    private final View rootView;
    private final float screenDensity;
    private SoftKeyboardToggleListener callback;
    /**
     * Null until the first layout pass, so the first state is always reported.
     */
    private Boolean prevValue = null;

    private KeyboardUtils(Activity activity, SoftKeyboardToggleListener listener) {
        callback = listener;
        rootView = activity.findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenDensity = metrics.density;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // For example, a root view of 2000 px and a visible frame of 1200 px at density 2.5 gives
        // 800 / 2.5 = 320 dp, which is above 200, so the keyboard counts as visible.
        int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
        float dp = heightDiff / screenDensity;
        boolean isVisible = dp > MAGIC_NUMBER;
        if (callback != null && (prevValue == null || isVisible != prevValue)) {
            prevValue = isVisible;
            callback.onToggleSoftKeyboard(isVisible);
        }
    }

    public static void addKeyboardToggleListener(Activity activity, SoftKeyboardToggleListener listener) {
        // Adding the same listener again first detaches its earlier instance, so at most one
        // instance per listener is attached.
        removeKeyboardToggleListener(listener);
        listeners.put(listener, new KeyboardUtils(activity, listener));
    }

    private static void removeKeyboardToggleListener(SoftKeyboardToggleListener listener) {
        KeyboardUtils utils = listeners.remove(listener);
        if (utils != null) {
            utils.removeListener();
        }
    }

    public static void removeAllKeyboardToggleListeners() {
        for (KeyboardUtils utils : listeners.values()) {
            utils.removeListener();
        }
        listeners.clear();
    }

    /** Closes the soft keyboard if it is open. */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With nothing focused, the decor view still supplies a window token for the hide
            // call.
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private void removeListener() {
        // The callback is cleared as well as the observer removed, so a layout pass already in
        // progress no longer reaches the listener.
        callback = null;
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
