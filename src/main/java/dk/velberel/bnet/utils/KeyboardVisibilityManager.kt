/*
 * Turns keyboard status updates from a KeyboardTriggerBehavior into open and close calls on one
 * static listener. startMonitoringKeyboard builds the behavior and passes the lifecycle owner to
 * its observe call. The listener is read when each event arrives, so it can be set or swapped at
 * any time.
 */
package dk.velberel.bnet.utils

import android.app.Activity
import androidx.lifecycle.LifecycleOwner

class KeyboardVisibilityManager {

    companion object {
        /**
         * Each start call replaces the stored behavior.
         */
        private var keyboardTriggerBehavior: KeyboardTriggerBehavior? = null
        var keyboardListener: OnKeyboardVisibiityChange? = null

        /**
         * Observes keyboard open/close changes and forwards them to [keyboardListener]
         */
        fun startMonitoringKeyboard(activity: Activity, lifeCycle: LifecycleOwner)
        {
            keyboardTriggerBehavior = KeyboardTriggerBehavior(activity).apply {
                observe(lifeCycle) { status ->
                    when(status)
                    {
                        // Only OPEN and CLOSED reach the listener; any other status is ignored.
                        KeyboardTriggerBehavior.Status.OPEN -> keyboardOpen()
                        KeyboardTriggerBehavior.Status.CLOSED -> keyboardClosed()
                        else -> Unit
                    }
                }
            }
        }

        private fun keyboardOpen(){
            // If no listener is set, the event is dropped.
            keyboardListener?.onKeyboardOpen()
        }

        private fun keyboardClosed(){
            keyboardListener?.onKeyboardClose()
        }
    }

    interface OnKeyboardVisibiityChange {
        fun onKeyboardOpen()
        fun onKeyboardClose()
    }


}
