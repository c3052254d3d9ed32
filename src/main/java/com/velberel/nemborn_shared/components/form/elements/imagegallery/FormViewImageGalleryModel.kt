/*
 * Wraps a fixed list of media items as a form element. Each call to getAssociatedView builds a new
 * gallery view. The element always passes the required check and contributes an empty input value.
 */
package com.velberel.nemborn_shared.components.form.elements.imagegallery

import android.app.Activity
import android.content.Context
import android.view.View
import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel
import com.velberel.nemborn_shared.models.dynamic.GenericMedia

class FormViewImageGalleryModel<T>(val height: Int, val medias: List<GenericMedia>, private val associatedDataModel: T
                                   , var context: Context, var activity: Activity): BaseViewContainerModel<T>() {

    override fun getAssociatedDataModel(): T = associatedDataModel

    /**
     * Every call creates and sets up a new view instance, so callers should keep the result rather
     * than calling this again.
     */
    override fun getAssociatedView(): View {
        val gallery = FormViewImageGallery<T>(context, this, activity)
        gallery.setupView(this)
        return gallery
    }

    override fun isRequiredfulfilled(): Boolean {
        return true //Always skip validation.
    }

    /**
     * A gallery has no user input, so it always reports an empty string.
     */
    override fun getInputValue(): String {
        return ""
    }
}
