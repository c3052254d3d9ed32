/*
 * Describes a form subheader that takes no input: it holds a title and an optional data model,
 * reports an empty input value, always counts as fulfilled, and builds a FormViewSubheader for its
 * title.
 */
package com.velberel.nemborn_shared.components.form.elements.subheader

import android.content.Context
import android.view.View
import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel

class FormViewModelSubheader<T> (
  var context: Context,
  var title: String,
  private val associatedDataModel: T?
) : BaseViewContainerModel<T>() {

  override fun getAssociatedDataModel(): T? = associatedDataModel

  override fun getInputValue(): String {
    return ""
  }

  override fun isRequiredfulfilled(): Boolean = true

  override fun getAssociatedView(): View {
      // setupView must run here because the view inflates its layout only there.
      val view = FormViewSubheader<T>(context, this)
      view.setupView(this)
      return view
    }

}
