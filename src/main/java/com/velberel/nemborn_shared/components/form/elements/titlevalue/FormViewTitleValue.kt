/*
 * Renders a model's title and value as two styled TextViews; setupView inflates the layout first,
 * then fills and styles the texts.
 */
package com.velberel.nemborn_shared.components.form.elements.titlevalue

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView

import com.velberel.nemborn_shared.R
import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel
import com.velberel.nemborn_shared.components.form.elements.base.FormElementView
import com.velberel.nemborn_shared.utils.style.NBStyle

class FormViewTitleValue<T>(context: Context, var model: FormViewModelTitleValue<T>) : FormElementView(context){

    /**
     * UI - TextViews
     */
    private lateinit var txtTitle: TextView
    private lateinit var txtValue: TextView

    /**
     * Initialize view.
     */
    private fun initView() {
        // Inflating with this as root attaches the layout's children to this view, so a second
        // setupView call adds them again.
        val view = LayoutInflater.from(context).inflate(R.layout.form_view_titlevalue, this)
        this.thisview = view
        // The non-null assertion throws if the layout lacks this id.
        this.txtTitle = thisview.findViewById<TextView>(R.id.form_view_title_value_title)!!
        this.txtValue = thisview.findViewById<TextView>(R.id.form_view_title_value_value)!!
    }

    /**
     * Sets up UI
     */
    private fun setupUI() {
        txtTitle.text = model.title
        txtValue.text = model.value
        NBStyle.textView(txtTitle,NBStyle.Weight.light,NBStyle.Size.text_normal,NBStyle.Color.text_on_light_background)
        NBStyle.textView(txtValue,NBStyle.Weight.light,NBStyle.Size.text_normal,NBStyle.Color.text_less_important)

    }

    /**
     * Sets view with data model
     *
     */
    override fun getModel(): BaseViewContainerModel<*> = model

    /**
     * Title and value come from the constructor's model, not the argument; initView must come
     * first because setupUI writes to the lateinit TextViews.
     */
    override fun setupView(model: BaseViewContainerModel<*>) {
        initView()
        setupUI()
    }
}
