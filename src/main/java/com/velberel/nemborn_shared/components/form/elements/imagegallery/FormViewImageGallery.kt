/*
 * Shows a fixed set of media items as a form element whose height is a percentage of the screen
 * height. The model creates this view and calls setupView right away. setupView inflates the
 * layout, passes the media list and the activity to the embedded DialogGalleryView, and then
 * resizes the root layout.
 */
package com.velberel.nemborn_shared.components.form.elements.imagegallery

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.velberel.nemborn_shared.R
import com.velberel.nemborn_shared.components.dialoggallery.DialogGalleryView
import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel
import com.velberel.nemborn_shared.components.form.elements.base.FormElementView
import com.velberel.nemborn_shared.models.dynamic.GenericMedia

class FormViewImageGallery<T>(context: Context, var model: FormViewImageGalleryModel<T>, var activity: Activity): FormElementView(context) {

    private lateinit var dialogGallery: DialogGalleryView
    private lateinit var root: RelativeLayout

    /**
     * Inflates the layout into this view. It must run before setupGallery and setupHeight, because
     * both use the lateinit fields that it assigns.
     */
    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.form_view_image_gallery, this)
        thisview = view

        root = thisview.findViewById<RelativeLayout>(R.id.form_view_gallery_root)!!
        dialogGallery = thisview.findViewById<DialogGalleryView>(R.id.form_view_gallery)!!
    }

    private fun setupGallery(medias: List<GenericMedia>) {
        dialogGallery.addGenericMedia(medias, activity)
    }

    private fun setupHeight(desiredHeight: Int) {
        // Multiplying before dividing keeps integer precision. For example, with a 2000 px screen
        // and desiredHeight 40, the height is 2000 * 40 / 100 = 800 px.
        val height = context.resources.displayMetrics.heightPixels * desiredHeight / 100
        // The cast throws ClassCastException unless root's parent supplies
        // RelativeLayout.LayoutParams.
        val params = root.layoutParams as RelativeLayout.LayoutParams
        params.height = height
        // Assigning the params back through the setter makes the view request a new layout.
        root.layoutParams = params
    }

    override fun setupView(model: BaseViewContainerModel<*>) {
       // This check uses the parameter, which shadows the constructor's model. Any other model
       // type leaves the view uninflated and empty.
       if(model is FormViewImageGalleryModel<*>) {
           initView()
           setupGallery(model.medias)
           setupHeight(model.height)
       }
    }

    override fun getModel(): BaseViewContainerModel<*> {
        return model
    }
}
