package dk.velberel.bnet.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.LiveData

/**
 * Tells whether the soft keyboard is open in [activity]'s window: the window counts as covered by
 * the keyboard when more than a sixth of the root view is hidden below the visible frame. Only
 * changes are published, and only while someone observes.
 */
class KeyboardTriggerBehavior(activity: Activity) : LiveData<KeyboardTriggerBehavior.Status>() {

    enum class Status {
        OPEN, CLOSED
    }

    private val contentView: View = activity.findViewById(android.R.id.content) ?: activity.window.decorView

    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val visibleFrame = Rect()
        contentView.getWindowVisibleDisplayFrame(visibleFrame)
        val rootHeight = contentView.rootView.height
        val hiddenHeight = rootHeight - visibleFrame.bottom
        setDistinctValue(if (hiddenHeight > rootHeight / 6) Status.OPEN else Status.CLOSED)
    }

    override fun onActive() {
        super.onActive()
        contentView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onInactive() {
        super.onInactive()
        contentView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
    }

    private fun setDistinctValue(status: Status) {
        if (value != status) {
            value = status
        }
    }
}
