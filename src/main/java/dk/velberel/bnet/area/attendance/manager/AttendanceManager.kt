/*
 * Process-wide singleton that keeps the fetched schedule of one selected child and answers
 * questions from it. setSelectedChild clears the cache and starts a fetch through
 * VolleyFeedHandles.getExpandedSchedule, and refreshScheduleCache repeats that fetch for the same
 * child. A successful reply is stored only if its child is still the selected one, and
 * OnFinishCaching learns the outcome. Until a schedule arrives, the readers return null or
 * defaults. setSelectedChild must run before refreshScheduleCache, because the selected child has
 * no value until then.
 */
package dk.velberel.bnet.area.attendance.manager

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.velberel.nemborn_shared.api.interfaces.OnRequestListener
import com.velberel.nemborn_shared.models.Child
import dk.velberel.bnet.R
import dk.velberel.bnet.api.VolleyFeedHandles
import dk.velberel.bnet.area.attendance.old.models.BusinessHours
import dk.velberel.bnet.area.attendance.old.models.PickupOpeningDays
import dk.velberel.bnet.area.attendance.old.models.TimeStamp
import dk.velberel.bnet.models.PickupAfternoonActivities
import dk.velberel.bnet.models.schedule.AbsenceType
import dk.velberel.bnet.models.schedule.Schedule
import dk.velberel.bnet.models.schedule.ScheduleAbsence
import dk.velberel.bnet.models.schedule.ScheduleDayClosed
import dk.velberel.bnet.utils.NBToolbox.DateUtil
import java.util.Calendar
import java.util.Date

/**
 * An AttendanceManager caches the schedule of the selected child and provides its business hours,
 * closing days, absences and after school care activities.
 */
class AttendanceManager private constructor() {
    /**
     * Null until a fetch succeeds, and reset to null on each child change; only the request
     * callback assigns it.
     */
    var schedule: Schedule? = null
        private set
    /**
     * Reading this before setSelectedChild throws UninitializedPropertyAccessException.
     */
    private lateinit var selectedChild: Child

    private fun cacheAttendanceData(context: Context, onFinish: OnFinishCaching) {
        // The child is captured at request time so the reply can be matched against the current
        // selection by identity.
        val requestedChild = selectedChild
         VolleyFeedHandles(context).getExpandedSchedule(selectedChild.id, selectedChild.InstitutionId, object : OnRequestListener<Schedule?> {
            override fun onRequestResponse(data: Schedule?) {
                // A reply for a child that is no longer selected is ignored.
                if (requestedChild !== selectedChild) return
                // A null reply counts as failure and leaves the existing schedule as it is, which
                // after a refresh is the previous one.
                if(data != null) {
                    schedule = data
                    onFinish.cachingSuccessful()
                }else{
                    onFinish.cachingFailed()
                }

            }

            // Unlike a successful reply, an error is reported without checking whether the child
            // is still selected.
            override fun onError(error: String?, statusCode: Int, errorResponse: ByteArray?) {
                onFinish.cachingFailed()
            }
        })

    }

    fun getAfternoonActivities():   Array<PickupAfternoonActivities>?{
        return schedule?.AfternoonActivities
    }

    fun getAllowChangingAfternoonActivities() : Boolean {
        // With no cached schedule, changing is allowed by default.
        return schedule?.AllowChangingAfternoonActivities ?: true
    }

    /**
     * Each time string is split on ":", so "07:30" gives hour 7 and minute 30. A text without a
     * colon or with non-numeric parts throws, and an empty field leaves that side of BusinessHours
     * unset.
     */
    private fun convertToBusinessHours(openingDays: PickupOpeningDays): BusinessHours {
        val businessHours = BusinessHours()
        if (!TextUtils.isEmpty(openingDays.opens)) {
            val separated = openingDays.opens.split(":".toRegex()).toTypedArray()
            val open = TimeStamp()
            open.hour = separated[0].toInt()
            open.minute = separated[1].toInt()
            businessHours.setOpen(open)
        }
        if (!TextUtils.isEmpty(openingDays.closes)) {
            val separated = openingDays.closes.split(":".toRegex()).toTypedArray()
            val close = TimeStamp()
            close.hour = separated[0].toInt()
            close.minute = separated[1].toInt()
            businessHours.setClose(close)
        }
        return businessHours
    }

    fun getBusinessHours(calendar: Calendar): BusinessHours? {
        return getBusinessHours(calendar[Calendar.DAY_OF_WEEK])
    }

    /**
     * Gets the business hours for a specific day in the week.
     *
     * @param index A day of the week to get the business hours for. Use Calendar.DAY_OF_WEEK
     * @return The business hours for a specific day. Null if nothing is defined.
     */
    fun getBusinessHours(index: Int): BusinessHours? {
        var businessHours: BusinessHours
        val openingDays: Array<PickupOpeningDays>? = schedule?.OpeningDays
        if (openingDays != null) {
            val size = openingDays.size
            // Calendar numbers days from Sunday, but OpeningDays is stored Monday-first, so
            // Calendar.WEDNESDAY maps to index 2 and Calendar.SUNDAY to index 6. An array too
            // short for the day, or an unknown index, falls through to null.
            when (index) {
                Calendar.SUNDAY -> {
                    if (size > 6) {
                        businessHours = convertToBusinessHours(openingDays[6])
                        return businessHours
                    }
                }
                Calendar.MONDAY -> {
                    if (size > 0) {
                        businessHours = convertToBusinessHours(openingDays[0])
                        return businessHours
                    }
                }
                Calendar.TUESDAY -> {
                    if (size > 1) {
                        businessHours = convertToBusinessHours(openingDays[1])
                        return businessHours
                    }
                }
                Calendar.WEDNESDAY -> {
                    if (size > 2) {
                        businessHours = convertToBusinessHours(openingDays[2])
                        return businessHours
                    }
                }
                Calendar.THURSDAY -> {
                    if (size > 3) {
                        businessHours = convertToBusinessHours(openingDays[3])
                        return businessHours
                    }
                }
                Calendar.FRIDAY -> {
                    if (size > 4) {
                        businessHours = convertToBusinessHours(openingDays[4])
                        return businessHours
                    }
                }
                Calendar.SATURDAY -> {
                    if (size > 5) {
                        businessHours = convertToBusinessHours(openingDays[5])
                        return businessHours
                    }
                }
            }
        }
        return null
    }

    /**
     * Gets the icon that symbolizes the state of the child for a specific date.
     */
    fun getDayStateIcon(date: Date, context: Context): Drawable? {
        // Closing days are checked before absences, so a closed day shows the closing icon even
        // when an absence starts on it.
        if (schedule != null) {
            schedule!!.DaysClosed.forEach { day ->
                if (DateUtil.isSameDay(day.date, date)) {
                    return ContextCompat.getDrawable(context, R.drawable.attendance_absence_closingday)
                }
            }
            // Only an absence's start date is compared, so a multi-day absence marks just its
            // first day. Types other than Illness and DayOff keep the loop searching.
            schedule!!.Absences.forEach { day ->
                if (DateUtil.isSameDay(day.getStartDate(), date))
                    when (day.getAbsenceType()) {
                        AbsenceType.Illness -> return ContextCompat.getDrawable(context, R.drawable.attendance_absence_sick)
                        AbsenceType.DayOff -> return ContextCompat.getDrawable(context, R.drawable.attendance_absence_vacation)
                        else -> {
                        }
                    }
            }
        }
        return null
    }

    /**
     * Refreshes the internal cache of the manager.
     */
    fun refreshScheduleCache(context: Context, onFinish: OnFinishCaching) {
        // The current schedule stays readable until a new successful reply replaces it.
        cacheAttendanceData(context, onFinish)
    }

    fun setSelectedChild(context: Context, child: Child, onFinish: OnFinishCaching) {
        this.selectedChild = child
        // Cleared first so that readers never see the previous child's schedule while the new
        // fetch is running.
        schedule = null
        cacheAttendanceData(context, onFinish)
    }

    object HOLDER {
        val INSTANCE = AttendanceManager()
    }

    companion object {
        /**
         * The constructor is private, so this lazily read HOLDER.INSTANCE is the only manager;
         * HOLDER.INSTANCE reached directly is the same object.
         */
        val instance: AttendanceManager by lazy { HOLDER.INSTANCE }
    }
}
