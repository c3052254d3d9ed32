/*
 * Describes an icon, title and subtitle row and creates its FormViewIconTitleSubtitle view. The
 * row carries no input: its value is always an empty string and it always counts as fulfilled.
 */
package com.velberel.nemborn_shared.components.form.elements.icontitlesubtitle

import android.content.Context
import android.view.View

import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel
import com.velberel.nemborn_shared.components.form.models.IconDefinition

class FormViewIconTitleSubtitleModel<T>(
        var iconDefinition: IconDefinition,
        var title: String,
        var subTitle: String?,
        private val associatedDataModel: T,
        var context: Context
) : BaseViewContainerModel<T>(){
    /**
     * Each call builds and sets up a new view.
     */
    override fun getAssociatedView(): View {
        var vw = FormViewIconTitleSubtitle<T>(context, this)
        vw.setupView(this)
        return vw
    }

    override fun getAssociatedDataModel(): T {
        return this.associatedDataModel
    }

    override fun getInputValue(): String {
        return ""
    }
    override fun isRequiredfulfilled(): Boolean {
        return true
    }
}
