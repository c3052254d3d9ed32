/*
 * Holds a fixed title and value for a display-only form row and builds its FormViewTitleValue; it
 * adds an empty input value and always counts as fulfilled.
 */
package com.velberel.nemborn_shared.components.form.elements.titlevalue

import android.content.Context
import android.view.View

import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel

/**
 * Model data for [FormViewTitleValue]
 */
class FormViewModelTitleValue<T>(
    var context : Context,
    var title: String,
    var value: String,
    private val associatedDataModel: T
) : BaseViewContainerModel<T>(){

    override fun getAssociatedDataModel(): T = associatedDataModel

    /**
     * Each call builds and sets up a new view.
     */
    override fun getAssociatedView(): View {
        val view = FormViewTitleValue<T>(context,this)
        view.setupView(this)
        return view
    }

    override fun getInputValue(): String = ""

    override fun isRequiredfulfilled(): Boolean = true
}
