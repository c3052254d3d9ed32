/*
 * Holds a toggle's title, nullable on/off state, optional icon and associated data, and builds its
 * FormViewToggle.
 */
package com.velberel.nemborn_shared.components.form.elements.toggle

import android.content.Context
import android.view.View

import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel
import com.velberel.nemborn_shared.models.IconDefinition
import com.velberel.nemborn_shared.models.dynamic.GenericMedia
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FormViewToggleModel<T>(var title: String, var isOn: Boolean?, var iconDefinition: IconDefinition?, private val associatedDataModel: T, var context: Context) : BaseViewContainerModel<T>() {

    override fun getAssociatedDataModel(): T = associatedDataModel

    /**
     * Each call creates and sets up a new toggle bound to this model.
     */
    override fun getAssociatedView(): View {
        val toggle = FormViewToggle<T>(context,this)
        toggle.setupView(this)
        return toggle
    }

    override fun getInputValue(): String = isOn.toString()

    /**
     * Any non-null state fulfils the requirement, so false counts; only null does not.
     */
    override fun isRequiredfulfilled(): Boolean = isOn != null

    /**
     * Gson maps the JSON key "Icon" onto media.
     */
    data class MetaInputTrueFalse(
        @SerializedName("Icon")
        val media: GenericMedia?,
    ): Serializable
}
