/*
 * Renders a subheader row whose title comes from the FormViewModelSubheader given at construction.
 * The constructor inflates nothing; setupView inflates the layout, finds the title view and styles
 * it bold and large, so the view stays empty until setupView is called.
 */
package com.velberel.nemborn_shared.components.form.elements.subheader

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.velberel.nemborn_shared.R
import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel
import com.velberel.nemborn_shared.components.form.elements.base.FormElementView
import com.velberel.nemborn_shared.utils.style.NBStyle

class FormViewSubheader<T> (context: Context, var model: FormViewModelSubheader<T>) : FormElementView(context) {

  private lateinit var txtTitle: TextView

  private fun initView() {
    val view: View = LayoutInflater.from(context).inflate(R.layout.form_view_subheader, this)
    thisview = view
    txtTitle = thisview.findViewById<TextView>(R.id.form_view_subheader_title)!!
  }

  private fun setupUI() {
    txtTitle.text = model.title

    NBStyle.textView(txtTitle,
      NBStyle.Weight.bold,
      NBStyle.Size.text_title_large,
      NBStyle.Color.text_on_light_background
    )
  }

  override fun getModel(): BaseViewContainerModel<*> = model

  /**
   * The model argument is ignored; the title always comes from the constructor's model.
   */
  override fun setupView(model: BaseViewContainerModel<*>) {
    initView()
    setupUI()
  }

}
