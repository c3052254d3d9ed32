/*
 * Forwards each observed value, cast to a keyboard trigger status, to the visibility manager's
 * static dispatcher.
 */
package dk.velberel.bnet.utils;

import androidx.lifecycle.Observer;

public final class KeyboardStatusObserver implements Observer {
    @Override
    public final void onChanged(Object value) {
        KeyboardVisibilityManager.Companion.dispatchStatus((KeyboardTriggerBehavior.Status) value);
    }
}
