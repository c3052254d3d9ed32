package com.velberel.nemborn_shared.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract

import com.velberel.nemborn_shared.utils.alert.NBAlertManager

import java.util.Date

/**
 * Hands events to the device's calendar app.
 */
class CalendarUtil {

    companion object {

        /**
         * Opens the calendar app on a new event with the title and times filled in; the user
         * saves it there. Without a calendar app an alert says the event could not be created.
         */
        @JvmStatic
        fun addReminder(start: Date?, end: Date?, title: String?, context: Context) {
            val intent = Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, title)
            start?.let { intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, it.time) }
            end?.let { intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, it.time) }
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                NBAlertManager.showCalendarEventCouldNotBeCreated(context)
            }
        }
    }
}
