/*
 * The base class for form row views, a RelativeLayout. Subclasses show a model in setupView and
 * return it from getModel, which FormAdaptor's holders call to bind rows and report taps.
 */
package com.velberel.nemborn_shared.components.form.elements.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

abstract class FormElementView@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    lateinit var thisview: View

    abstract fun setupView(model: BaseViewContainerModel<*>);

    abstract fun getModel() : BaseViewContainerModel<*>?;

}
