package com.velberel.nemborn_shared.components.form.elements.subheader

import android.content.Context
import android.view.View
import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel

class FormViewModelSubheader<T> (
  var context: Context,
  var title: String,
  override val associatedDataModel: T?
) : BaseViewContainerModel<T>() {

  /**
   * A subheader holds no input, so it reports an empty value and always counts as fulfilled.
   */
  override fun getInputValue(): String {
    return ""
  }

  override val isRequiredfulfilled: Boolean
    get() = true

  /**
   * Every read builds and sets up a new view.
   */
  override val associatedView: View
    get() {
      val view = FormViewSubheader<T>(context, this)
      view.setupView(this)
      return view
    }

}
