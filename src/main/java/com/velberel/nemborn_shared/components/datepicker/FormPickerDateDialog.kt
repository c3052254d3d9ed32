/*
 * Lets the user pick a date, a time or both, and hands the result back through the caller's
 * listener and Model. onCreateView inflates the layout and styles the two buttons. On each
 * onStart, the window is sized, the stored hour and minute are seeded with the current time, and
 * handlePickers hides the unused picker, applies the date bounds and attaches the time listener.
 * Every time change passes through handleTimeChanged, which clamps it to the bounds and stores it.
 * doneClicked then combines the date picker's day with the stored time, writes it to
 * model.selectedDate and calls OnDone.
 */
package com.velberel.nemborn_shared.components.datepicker

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import android.widget.TimePicker

import androidx.fragment.app.DialogFragment

import com.velberel.nemborn_shared.R
import com.velberel.nemborn_shared.components.form.elements.metadata.FormFieldInputDateMeta
import com.velberel.nemborn_shared.utils.style.NBStyle

import java.util.Calendar
import java.util.Date

/**
 * Shows a date picker, a time picker or both, depending on model.type, keeps the time within
 * model.dateMin and dateMax, and reports through listener. Recreated by the system (a rotation),
 * it has neither, as no Bundle holds a listener, and closes at once.
 */
class FormPickerDateDialog() : DialogFragment() {
    lateinit var ctx: Context
    lateinit var model: FormPickerDateDialog.Model
    lateinit var listener: OnPickerDateEvent

    /**
     * Use this constructor when showing the dialog, because the empty primary constructor leaves
     * all three lateinit fields unset.
     */
    constructor(ctx: Context, model: FormPickerDateDialog.Model, listener: OnPickerDateEvent) : this() {
        this.ctx = ctx
        this.model = model
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // isInitialized tests the lateinit field without throwing, which reading model directly
        // would do.
        if (!::model.isInitialized) dismiss()
    }

    private lateinit var btnCancel: TextView
    private lateinit var btnDone: TextView
    private lateinit var timePicker: TimePicker
    private lateinit var datePicker: DatePicker
    /**
     * Hour and minute last accepted by handleTimeChanged or seeded by setupView. While they are
     * null, doneClicked reads them as 0.
     */
    private var timePickerMinuts:Int?=null
    private var timePickedHour:Int?=null

    interface OnPickerDateEvent {
        fun onChange(model: Model, dialog: DialogFragment)
        fun OnDone(model: Model, dialog: DialogFragment)
        fun OnCancel(model: Model, dialog: DialogFragment)
    }

    private fun cancelClicked() {
        listener?.OnCancel(model, this)
    }

    /**
     * Takes the day from the date picker but the time from the stored fields, not from the time
     * picker. For example, 12 March with a stored 14:30 gives 12 March 14:30:00. Milliseconds are
     * left as Calendar.getInstance had them.
     */
    private fun doneClicked() {
        var cal:Calendar = Calendar.getInstance()
        // Calendar.set only records fields and resolves them when time is read, so setting the day
        // before the month still works, for example day 31 while the current month has 30 days.
        cal.set(Calendar.DAY_OF_MONTH,datePicker.dayOfMonth)
        cal.set(Calendar.MONTH,datePicker.month)
        cal.set(Calendar.YEAR,datePicker.year)
        var hour = 0
        if(timePickedHour!=null)
        {
            hour = timePickedHour!!
        }
        cal.set(Calendar.HOUR_OF_DAY,hour)
        var minuts = 0
        if(timePickerMinuts!=null)
        {
            minuts = timePickerMinuts!!
        }
        cal.set(Calendar.MINUTE,minuts)
        cal.set(Calendar.SECOND,0)
        var date = cal.time
        model.selectedDate = date
        listener?.OnDone(model, this)
    }

    /**
     * For Date, no time listener is attached, so the stored time stays null and Done yields
     * midnight. For Time, the date picker is hidden, but doneClicked still reads its day.
     */
    private fun handlePickers() {
        when (model.type) {
            FormFieldInputDateMeta.FormFieldInputDateType.Date -> {
                timePicker?.visibility = View.GONE
            }
            FormFieldInputDateMeta.FormFieldInputDateType.Time -> {
                datePicker?.visibility=View.GONE
                timePicker.setOnTimeChangedListener { _, hour, minuts ->
                    handleTimeChanged(hour, minuts)
                }
            }
            FormFieldInputDateMeta.FormFieldInputDateType.DateTime -> {
                timePicker.setOnTimeChangedListener { _, hour, minuts ->
                    handleTimeChanged(hour, minuts)
                }
            }
            else -> {

            }
        }
        // Bounds reach the date picker as epoch milliseconds. The time picker has no bound of its
        // own, so handleTimeChanged clamps it.
        if (model.dateMax != null) {
            datePicker.maxDate = model.dateMax!!.time
        }
        if (model.dateMin != null) {
            datePicker.minDate = model.dateMin!!.time
        }
        // Follows the device's 12/24-hour setting, using the fragment's attached context rather
        // than ctx.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(context))
    }

    /**
     * For Date and Time this returns true, so a bound's hour and minute always apply. For DateTime
     * it is true only when the bound falls on the picked day: a dateMax of 5 June 18:00 limits the
     * time only while 5 June is selected.
     */
    private fun isPickedDay(bound: Date): Boolean {
        if (model.type != FormFieldInputDateMeta.FormFieldInputDateType.DateTime) return true
        val cal = Calendar.getInstance()
        cal.time = bound
        return cal.get(Calendar.YEAR) == datePicker.year &&
            cal.get(Calendar.MONTH) == datePicker.month &&
            cal.get(Calendar.DAY_OF_MONTH) == datePicker.dayOfMonth
    }

    // Keeps the picked time inside the min/max bounds; without a bound, 25 and -1 never limit it
    private fun handleTimeChanged(hour: Int, minuts: Int) {
        // For DateTime a bound applies only on its own day; then its hour and minute are compared.
        var maxHour = 25
        var maxMinuts = 25
        if (model.dateMax != null && isPickedDay(model.dateMax!!)) {
            var cal = Calendar.getInstance()
            cal.time = model.dateMax!!
            maxHour = cal.get(Calendar.HOUR_OF_DAY)
            maxMinuts = cal.get(Calendar.MINUTE)
        }
        var minHour = -1
        var minMinuts = -1
        if (model.dateMin != null && isPickedDay(model.dateMin!!)) {
            var cal = Calendar.getInstance()
            cal.time = model.dateMin!!
            minHour = cal.get(Calendar.HOUR_OF_DAY)
            minMinuts = cal.get(Calendar.MINUTE)
        }
        var validTime: Boolean
        var valideHour = true
        var validMax = true
        // The hour is compared first and the minutes only when the hours are equal. With dateMin
        // at 09:30, 10:05 and 09:45 pass, while 09:15 and 08:50 fail.
        if (hour > minHour) {
            valideHour = true
        } else if (hour == minHour) {
            valideHour = minuts >= minMinuts
        } else {
            valideHour = false
        }
        if (hour < maxHour) {
            validMax = true
        } else if (hour == maxHour) {
            validMax = minuts <= maxMinuts
        } else {
            validMax = false
        }
        validTime = valideHour && validMax
        if (validTime) {
            timePickedHour = hour
            timePickerMinuts = minuts
        } else {
            // The max check goes first. If both checks fail, which happens when the applied
            // minimum is later than the maximum, the picker snaps to the maximum.
            if (!validMax) {
                setSpecificTimeOnTimePicker(maxHour, maxMinuts)
                timePickedHour = maxHour
                timePickerMinuts = maxMinuts
            } else if (!valideHour) {
                setSpecificTimeOnTimePicker(minHour, minMinuts)
                timePickedHour = minHour
                timePickerMinuts = minMinuts
            }
        }
    }

    /**
     * TimePicker.hour and minute exist from API 23 (M). Older versions only offer currentHour and
     * currentMinute.
     */
    private fun setSpecificTimeOnTimePicker(hour: Int, minuts: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.hour = hour
            timePicker.minute = minuts
        } else {
            timePicker.currentHour = hour
            timePicker.currentMinute = minuts
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A transparent window background lets the inflated layout's own background and shape show
        // instead of the dialog's default.
        getDialog()?.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        var view = inflater.inflate(R.layout.form_picker_datetime_dialog, container, false)
        // The !! makes a missing view id fail here instead of at first use.
        btnCancel = view.findViewById<TextView>(R.id.form_picker_datetime_button_cancel)!!
        btnDone = view.findViewById<TextView>(R.id.form_picker_datetime_button_done)!!
        timePicker = view.findViewById<TimePicker>(R.id.form_picker_datetime_time)!!
        datePicker = view.findViewById<DatePicker>(R.id.form_picker_datetime_date)!!
        NBStyle.textView(btnCancel,NBStyle.Weight.light,NBStyle.Size.button_text_normal,NBStyle.Color.navigationbar_buttons)
        NBStyle.textView(btnDone,NBStyle.Weight.regular,NBStyle.Size.button_text_normal,NBStyle.Color.navigationbar_buttons)
        return view
    }

    override fun onStart() {
        super.onStart()
        // The width is 85% of the screen, so a 1080 px screen gives 918 px, and the height follows
        // the content. This is set in onStart, when the dialog's window exists.
        val width: Int = (resources.displayMetrics.widthPixels * 0.85).toInt()
        val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT

        getDialog()!!.window?.setLayout(width, height)
        // Runs on every onStart; the stored time is seeded with now only when none is stored yet.
        setupView()
    }

    /**
     * Button listeners, picker visibility, bounds and the time listener are all reapplied on each
     * call. The stored time is not pushed into the time picker here.
     */
    fun setupView() {
        btnDone.setOnClickListener {
            doneClicked()
        }
        btnCancel.setOnClickListener {
            cancelClicked()
        }
        // Seeding with the current time means Done, pressed without touching the time picker,
        // returns the current hour and minute. This applies only to the Time and DateTime types.
        if (timePickedHour == null && (model.type== FormFieldInputDateMeta.FormFieldInputDateType.DateTime || model.type== FormFieldInputDateMeta.FormFieldInputDateType.Time))
        {
            var cal = Calendar.getInstance()
            cal.time = Date()
            timePickerMinuts = cal.get(Calendar.MINUTE)
            timePickedHour = cal.get(Calendar.HOUR_OF_DAY)
        }
        handlePickers()
    }


    /**
     * The caller's instance is both read and written. doneClicked puts the result into
     * selectedDate of this same object, and additionalObject is carried through untouched.
     */
    class Model {
        var type: FormFieldInputDateMeta.FormFieldInputDateType
        var dateMin: Date?
        var dateMax: Date?
        var selectedDate: Date?
        var additionalObject: Any

        /**
         * Note the parameter order: selectedDate, then dateMax before dateMin.
         */
        constructor(
            type: FormFieldInputDateMeta.FormFieldInputDateType,
            selectedDate: Date?,
            dateMax: Date?,
            dateMin: Date?,
            additionalObject: Any
        ) {
            this.type = type
            this.dateMax = dateMax
            this.dateMin = dateMin
            this.selectedDate = selectedDate
            this.additionalObject = additionalObject;
        }

    }
}
