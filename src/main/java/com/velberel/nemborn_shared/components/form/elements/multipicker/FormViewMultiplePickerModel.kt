/*
 * Model for a picker form element, from which getAssociatedView builds a FormViewMultiplePicker.
 * Selection lives on each Choice's selected flag, read at call time, so anything that flips those
 * flags changes later results. isRequiredfulfilled and getInputValue both derive from
 * selectedChoices. setChoices swaps the whole list.
 */
package com.velberel.nemborn_shared.components.form.elements.multipicker

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager
import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel
import com.velberel.nemborn_shared.components.form.elements.metadata.FormViewPresentationStyle
import com.velberel.nemborn_shared.components.form.models.GenericFormPickerValue
import com.velberel.nemborn_shared.components.stringpicker.FormPickerStringDialog
import java.util.ArrayList

class FormViewMultiplePickerModel<T>(private var associatedDataModel: T,
                                     var context: Context,
                                     choices: List<FormPickerStringDialog.Choice>?,
                                     var isSingleSelection :Boolean,
                                     val fragmentManager: FragmentManager,
                                     var headerTitle: String, var style: FormViewPresentationStyle):BaseViewContainerModel<T>()
{
    /**
     * The private setter means only setChoices can replace the list. A null list counts as empty
     * in selectedChoices.
     */
    var choices: List<FormPickerStringDialog.Choice>? = choices
        private set

    /**
     * Reads the var on each access, so it follows later changes to isSingleSelection.
     */
    val singleSelection: Boolean
        get() = isSingleSelection

    fun setChoices(list: List<FormPickerStringDialog.Choice>)
    {
        choices = list
    }

    override fun getAssociatedDataModel(): T = associatedDataModel

    fun setAssociatedDataModel(associatedDataModel: T) {
        this.associatedDataModel = associatedDataModel
    }

    override fun getAssociatedView(): View
    {
        // Each call builds a new view around this same model, so every such view shares its
        // choices list.
        return FormViewMultiplePicker(this.context, this )
    }

    override fun isRequiredfulfilled(): Boolean
    {
        // False when choices is null or nothing is selected.
        return this.selectedChoices.size > 0
    }

    // Joins the first value of every selected picker entry with commas
    override fun getInputValue(): String
    {

        val choices: MutableList<FormPickerStringDialog.Choice> = this.selectedChoices

        if (choices.size > 0)
        {
            var wertigkeit: String? = ""

            for (choice in choices)
            {
                val choiceDAta = choice.additionalObject
                // Selected choices whose additionalObject is not a GenericFormPickerValue add
                // nothing to the result.
                if (choiceDAta is GenericFormPickerValue)
                {
                    // Destructuring takes component1, the value's first constructor property.
                    val (bezeichnung) = choiceDAta
                    // Example: selected values "A" then "B" give "A", then "A,B". An empty first
                    // value leaves the string empty, so the next value starts it with no leading
                    // comma.
                    if (wertigkeit != null && wertigkeit.length > 0)
                    {
                        wertigkeit += ","+bezeichnung
                    }
                    else
                    {
                        wertigkeit = bezeichnung
                    }
                }
            }

            // Empty when no selected choice carried a GenericFormPickerValue.
            if (wertigkeit.isNullOrEmpty())
                return ""
            else
                return wertigkeit
        }
        else return ""
    }

    /**
     * Builds a new list on every read, in the same order as choices.
     */
    val selectedChoices: MutableList<FormPickerStringDialog.Choice>
        get()
    {
        // A fresh list each read, so changing it leaves choices untouched. The Choice objects
        // themselves are shared.
        var selecttedItems: MutableList<FormPickerStringDialog.Choice> = ArrayList()
        for (choice in choices.orEmpty())
        {
            if (choice.selected)
                selecttedItems.add(choice)
        }
        return selecttedItems
    }
}
