/*
 * Holds the settings of a date-picker form field and the data model it belongs to, and builds a
 * FormViewDatePicker set up from itself. Its input value is the selected date formatted by
 * NBDateUtil with the pattern "yyyy-MM-dd'T'HH:mm:ss". The field counts as filled once any date is
 * selected.
 */
package com.velberel.nemborn_shared.components.form.elements.datepicker

import android.content.Context
import android.view.View

import androidx.fragment.app.FragmentManager

import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel
import com.velberel.nemborn_shared.components.form.elements.metadata.FormFieldInputDateMeta
import com.velberel.nemborn_shared.components.form.elements.metadata.FormViewPresentationStyle
import com.velberel.nemborn_shared.utils.NBDateUtil

import java.util.Date

class FormViewDatePickerModel<T>(
        var title: String,
        var dateSelected: Date?,
        var dateMax: Date?,
        var dateMin: Date?,
        var pickerType: FormFieldInputDateMeta.FormFieldInputDateType,
        var placeholderText: String,
        var style: FormViewPresentationStyle,
        var fragmentManager: FragmentManager,
        private val associatedDataModel: T,
        var context: Context
) : BaseViewContainerModel<T>() {
    override fun getAssociatedDataModel(): T {
        return this.associatedDataModel
    }

    /**
     * Each call creates a new FormViewDatePicker and passes this model to setupView, so repeated
     * calls return separate views.
     */
    override fun getAssociatedView(): View {
        var vw = FormViewDatePicker(context)
        vw.setupView(this)
        return vw
    }

    override fun getInputValue(): String {
        // The !! throws if NBDateUtil returns null for the current dateSelected.
        return NBDateUtil.datePickerDateString(this.dateSelected, "yyyy-MM-dd'T'HH:mm:ss", true)!!
    }

    /**
     * Only checks that a date was chosen; dateMin and dateMax play no part here.
     */
    override fun isRequiredfulfilled(): Boolean {
        return this.dateSelected != null
    }
}
