/*
 * Shows a child's attendance overview as a list of week headers and day rows, fetched from the
 * server for the child passed to setChild. That child must be set before the view is built,
 * because setupView requests the weeks right away and several methods force-unwrap it. Tapping a
 * day row offers that day's create actions and leads to a form, while swiping a day row shows one
 * button per cancel action, which cancels that action and then reloads the weeks. Each response
 * rebuilds the adapter contents through setupForm. A top bar button, shown only when the profile
 * grants the rolling week feature, caches the child in AttendanceManager and then opens
 * PickupRollingFragment.
 */
package dk.velberel.bnet.area.attendance.old

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager

import com.velberel.nemborn_shared.api.NBUrlHandler
import com.velberel.nemborn_shared.api.interfaces.OnRequestListener
import com.velberel.nemborn_shared.components.form.GenericFormFragment
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar
import com.velberel.nemborn_shared.components.stringpicker.FormPickerStringDialog
import com.velberel.nemborn_shared.models.Child
import com.velberel.nemborn_shared.models.MediaSource
import com.velberel.nemborn_shared.utils.style.NBStyle
import com.velberel.nemborn_shared.utils.translation.TranslationManager

import dk.velberel.bnet.Interfaces.ChildConsumer
import dk.velberel.bnet.R
import dk.velberel.bnet.api.VolleyFeedHandles
import dk.velberel.bnet.area.attendance.manager.AttendanceManager
import dk.velberel.bnet.area.attendance.manager.OnFinishCaching
import dk.velberel.bnet.area.attendance.old.models.IPickupItem
import dk.velberel.bnet.area.attendance.old.models.PickupWeekHeader
import dk.velberel.bnet.area.attendance.old.other.PickupAdapter
import dk.velberel.bnet.area.attendance_v2.models.Action
import dk.velberel.bnet.area.attendance_v2.models.AttendanceDayFormElement
import dk.velberel.bnet.area.attendance_v2.models.AttendanceOverviewDay
import dk.velberel.bnet.area.attendance_v2.models.AttendanceOverviewWeek
import dk.velberel.bnet.fragments.BaseFragment
import dk.velberel.bnet.models.profile.Profile
import dk.velberel.bnet.postutils.PostItemTouchHelperCallback
import dk.velberel.bnet.utils.ConfigUtils
import dk.velberel.bnet.utils.NBToolbox.DateUtil
import dk.velberel.bnet.utils.SlideType
import dk.velberel.bnet.views.EmptyRecyclerView

import java.util.Date

import org.json.JSONObject

import unnamed.SwipeHelper

class PickupFragment : BaseFragment(), ChildConsumer {
    /**
     * Callback the adapter uses to report the adapter position of a tapped row.
     */
    interface OnItemClick {
        fun itemClicked(position:Int)
    }

    companion object {
        @JvmStatic
        fun newInstance():PickupFragment {
            // newInstance calls init, which has an empty body here.
            val fragment = PickupFragment()
            fragment.init()
            return fragment
        }
    }

    override fun normalResume() {

    }

    /**
     * Created in setupView and null until then, which is why onPause and refresh use safe calls on
     * it.
     */
    var adapter: PickupAdapter? = null

    /**
     * Assigned only through setChild and read by the request methods, mostly with !!.
     */
    private var currentSelectedChild: Child? = null
    /**
     * With no create actions nothing happens, and with exactly one the form opens directly. With
     * more, each Action becomes a Choice labelled by its localised key, or an empty string when
     * there is no translation, and the Action itself is stored as the choice's additionalObject so
     * it can be recovered once the user picks.
     */
    private fun actionDayClicked(day: AttendanceOverviewDay) {
        val actions = day.createActions
        if (actions.size == 1) {
            navigateToForm(day, actions[0])
        } else if (actions.size > 1) {
            val choices = mutableListOf<FormPickerStringDialog.Choice>()
            actions.forEach {
                choices.add(FormPickerStringDialog.Choice(TranslationManager.getLokalisedString(it.lokaliseKey, context) ?: "", false, it.mediaId, it.mediaSource.name, it))
            }
            val model = FormPickerStringDialog.Model(true, choices, day)
            val dialog = FormPickerStringDialog(context, model, object : FormPickerStringDialog.OnStringPickerEvent{
                override fun onCancel(model: FormPickerStringDialog.Model, dialogFragment: DialogFragment) {
                    dialogFragment.dismiss()
                }
                override fun onDone(selectedChoices: List<FormPickerStringDialog.Choice>, model: FormPickerStringDialog.Model, dialog: FormPickerStringDialog) {
                    // This loop reads the selected flag on model.choices instead of using
                    // selectedChoices. The cast to Action relies on every additionalObject having
                    // been set to an Action when the choices were built.
                    model.choices.forEach {
                        if (it.selected) {
                            val action = it.additionalObject as Action
                            dialog.dismiss()
                            navigateToForm(day, action)
                        }
                    }
                }

                override fun onChange(model: FormPickerStringDialog.Model, dialogFragment: DialogFragment) {}
            })
            dialog.show(context.supportFragmentManager, "pickup_fragment_action_picker")
        }
    }

    override fun getRealView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The inflater is force-unwrapped, so a null inflater throws here.
        val v = inflater!!.inflate(R.layout.fragment_pickup, container, false)
        setupView(v)
        return v
    }

    private var recyclerView: EmptyRecyclerView? = null

    fun setupView(v: View) {
        val items = mutableListOf<IPickupItem>()
        // The cast throws if the layout's view with this id is not an EmptyRecyclerView.
        recyclerView  = v.findViewById<View>(R.id.dual_header_history_container) as EmptyRecyclerView
        // The adapter starts with an empty list that setupForm fills once the request returns. The
        // root view must be a RelativeLayout for this cast to succeed.
        adapter = PickupAdapter(items, getContext(), getItemClickListener(), v as RelativeLayout, currentSelectedChild)
        recyclerView!!.setHasFixedSize(true)
        val manager = LinearLayoutManager(activity)
        recyclerView!!.layoutManager = manager
        recyclerView!!.adapter = adapter
        // The network request starts while the view is being built, so currentSelectedChild must
        // already be set.
        requestAttendanceWeeks(currentSelectedChild)
        val topbar: MenuTopbar = v.findViewById(R.id.topbar_pickup)
        val profile = Profile.getInstance()
        // When no child is selected, id 0 is passed to the access check.
        if (profile.doesChildHasAccess(currentSelectedChild?.id ?: 0, ConfigUtils.CustomerFeatureType.ROLLING_WEEK)) {
            // Opens the rolling week schedule for the selected child
            topbar.registerRightButton({ requestExpandedSchedule(currentSelectedChild) }, MenuTopbar.MenuButtonType.ROLLING_WEEK)
        }
        // Swipe handling is attached after the adapter so that instantiateUnderlayButton can read
        // items from it.
        setupSwipe()
    }


    private fun getItemClickListener():OnItemClick {
        return object : OnItemClick {
            override fun itemClicked(position: Int) {
                val adapter = adapter
                // Only AttendanceDayFormElement rows react to a tap, and week headers are ignored.
                val item = adapter!!.getItem(position)
                if (item is AttendanceDayFormElement) {
                    actionDayClicked(item.day)
                }
            }
        }
    }

    /**
     * Attaches a second ItemTouchHelper that uses the RESTORE slide type to the same RecyclerView.
     */
    private fun initHelpers() {
        val cb = PostItemTouchHelperCallback(adapter, SlideType.RESTORE)
        val helper = ItemTouchHelper(cb)
        helper.attachToRecyclerView(recyclerView)
    }

    /**
     * Fills a map keyed by NBUrlHandler.FormatTypes with the base URL, the child and institution
     * ids, the day's date and the action type. It passes that map, together with the three
     * attendance-override request paths, into a GenericFormFragment model and then switches to
     * that form.
     */
    private fun navigateToForm(day: AttendanceOverviewDay, action: Action) {
        val commands = HashMap<NBUrlHandler.FormatTypes,String>()
        commands[NBUrlHandler.FormatTypes.BaseUrl] = "https://api.example"
        commands[NBUrlHandler.FormatTypes.ChildObjectId] = "${currentSelectedChild!!.id}"
        commands[NBUrlHandler.FormatTypes.InstitutionObjectId] = "${currentSelectedChild!!.InstitutionId}"
        // The date uses the pattern with a literal T between the date and the time parts, and the
        // !! throws if formatting returns null.
        val date = DateUtil.datePickerDateString(day.date, "yyyy-MM-dd'T'HH:mm:ss", true)!!
        commands[NBUrlHandler.FormatTypes.Date] = date
        // The enum constant name of the action type is sent as the Type value.
        commands[NBUrlHandler.FormatTypes.Type] = action.type.name
        val fragment = GenericFormFragment()
        val model = fragment.Model(NBUrlHandler.RequestPath.ATTENDANCE_CREATE_OVERRIDE, NBUrlHandler.RequestPath.ATTENDANCE_CREATE_OVERRIDE_SUBMIT, NBUrlHandler.RequestPath.ATTENDANCE_CREATE_OVERRIDE_UPDATE, commands, MediaSource.Unknown.name, null, true, "")
        val createOverrideFormFragment = GenericFormFragment.newInstance(model)
        activityCallback.switchFragment(createOverrideFormFragment)
    }

    override fun onPause() {
        super.onPause()
        // Makes the adapter run its queued work now instead of leaving it for later when the
        // fragment pauses.
        adapter?.executeQueueNow()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Clears the rows that are currently shown before loading the weeks again.
     */
    private fun refresh() {
        val adapter = adapter
        if (adapter != null) {
            if (adapter.itemCount > 0) {
                adapter.removeAll()
            }
        }
        requestAttendanceWeeks(currentSelectedChild)
    }
    override fun setChild(child: Child) {
        currentSelectedChild = child
    }

    /**
     * Shows progress, fetches the weeks for the child's id and institution id, and hides progress
     * on both error and success. The child is force-unwrapped, so a null child throws before any
     * request is sent.
     */
    private fun requestAttendanceWeeks(current: Child?) {
        activityCallback.setProgressVisibility(true)
        val handle = VolleyFeedHandles()
        handle.getAttendanceOverviewWeeks(current!!.id, current.InstitutionId, object : OnRequestListener<Array<AttendanceOverviewWeek>> {
            override fun onError(error: String, statusCode: Int, data: ByteArray?) {
                activityCallback.setProgressVisibility(false)
            }

            override fun onRequestResponse(data: Array<AttendanceOverviewWeek>?) {
                activityCallback.setProgressVisibility(false)
                if (data == null) {
                }
                else {
                    // Drops null week entries before they reach setupForm.
                    val noNulls = data.filterNotNull().toTypedArray()
                    setupForm(noNulls)
                }
            }
        })
    }


    /**
     * Clears the adapter, then adds a header for each week followed by one row for each of that
     * week's days. For example, week number 12 with label A produces the localised word for week,
     * then 12, then (A); with a null label only the word and the number appear.
     */
    private fun setupForm(weeks: Array<AttendanceOverviewWeek>) {
        val adapter = adapter
        adapter?.removeAll()
        val activity = context
        for (week in weeks) {
            // Destructuring takes the week's first three components, which are its number, its
            // optional label and its days.
            val (weekNumberInt, weekLabel, dayArray) = week
            var weekNumber = activity.getString(R.string.Week) + " " + weekNumberInt
            if (weekLabel != null) {
                weekNumber += " ($weekLabel)"
            }
            val header = PickupWeekHeader(weekNumber)
            this.adapter!!.addItem(header)
            for (day in dayArray) {
                // A null day name becomes an empty label.
                val label = day.getDayName(activity) ?: ""
                // The row shows the full weekday name, then the two-digit day and month separated
                // by a slash.
                val date = DateUtil.datePickerDateString(day.date, "EEEE dd/MM", false)!!
                val item = AttendanceDayFormElement(label, date, day)
                this.adapter!!.addItem(item)
            }
        }
    }

    private fun setupSwipe() {
        val rv = recyclerView
        // SwipeHelper asks for buttons per position each time a row is swiped.
        val helper = object : SwipeHelper(rv!!) {
            override fun instantiateUnderlayButton(position: Int): List<UnderlayButton> {
                if (recyclerView?.adapter is PickupAdapter) {
                    val adapter = recyclerView!!.adapter as PickupAdapter
                    val item = adapter.getItem(position) as IPickupItem
                    // Headers and any item that is not a day row get no swipe buttons.
                    if (item.type == IPickupItem.type.HEADER || item !is AttendanceDayFormElement) {
                        return emptyList<UnderlayButton>()
                    } else {
                        val actions = item.day.cancelActions
                        val list = mutableListOf<UnderlayButton>()
                        actions.forEach {
                            // A null action color falls back to text_negative. Otherwise a # is
                            // prepended before parsing, so FF0000 becomes #FF0000, which is red.
                            list.add(swipeButton(position, TranslationManager.getLokalisedString(it.lokaliseKey, this@PickupFragment.context) ?: "", if (it.color == null) NBStyle.Color.text_negative.intValue() else Color.parseColor("#" + it.color), it))
                        }
                        return list
                    }
                } else return emptyList<UnderlayButton>()
            }
        }
        val itemTouchHelper = ItemTouchHelper(helper)
        itemTouchHelper.attachToRecyclerView(rv)
    }

    /**
     * The position is captured when the button is built. On click, the item at that position is
     * fetched again, cast to AttendanceDayFormElement, and the given action is cancelled for that
     * day's date.
     */
    internal fun swipeButton(position: Int, title: String, color: Int, action: Action): SwipeHelper.UnderlayButton {
        val underlayButtonClickListener = object :SwipeHelper.UnderlayButtonClickListener {
            override fun onClick() {
                if (recyclerView?.adapter is PickupAdapter) {
                    val adapter = recyclerView!!.adapter as PickupAdapter
                    val item = adapter.getItem(position) as AttendanceDayFormElement
                    requestCancel(currentSelectedChild, item.day.date, action)
                }
            }
        }
        return SwipeHelper.UnderlayButton(context,
                title,
                NBStyle.Size.text_block.value(),
                R.color.colorAccent,
                color,
                underlayButtonClickListener)
    }

    /**
     * Both callbacks reload the weeks afterwards. On success the reload both shows and hides
     * progress itself, and on error progress is hidden first. When the child is null no cancel
     * request is sent.
     */
    private fun requestCancel(child: Child?, date: Date, action: Action) {
        activityCallback.setProgressVisibility(true)
        val onRequestListener = object : OnRequestListener<JSONObject> {
            override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                activityCallback.setProgressVisibility(false)
                requestAttendanceWeeks(child)
            }

            override fun onRequestResponse(data: JSONObject?) {
                requestAttendanceWeeks(child)
            }

        }
        val f = VolleyFeedHandles()
        if (child != null) {
            f.cancelAttendance(date, action, child.id, child.InstitutionId, onRequestListener)
        }
    }

    /**
     * Hands currentSelectedChild to AttendanceManager, with progress shown while it caches. On
     * success progress is hidden and PickupRollingFragment opens for the passed child; on failure
     * progress is only hidden.
     */
    private fun requestExpandedSchedule(curren:Child?) {
        activityCallback.setProgressVisibility(true)
        AttendanceManager.instance.setSelectedChild(context, currentSelectedChild!!, object : OnFinishCaching {
            override fun cachingFailed() {
                activityCallback.setProgressVisibility(false)
            }

            override fun cachingSuccessful() {
                activityCallback.setProgressVisibility(false)
                val rollingFragment =  PickupRollingFragment.newInstance(curren)
                activityCallback.switchFragment(rollingFragment)
            }
        })
    }


    /**
     * Empty here, and called only from newInstance.
     */
    fun init() {

    }
}
