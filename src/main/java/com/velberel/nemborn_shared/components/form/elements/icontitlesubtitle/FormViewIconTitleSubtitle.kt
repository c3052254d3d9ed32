/*
 * Shows a form row with an icon, a title and a subtitle, filled from a
 * FormViewIconTitleSubtitleModel. setupView must run before anything else, because it inflates the
 * layout and binds the lateinit views. It then sets the texts and loads the icon from a local
 * drawable or a server URL, depending on the IconDefinition type. Finally it makes a tap on the
 * row report a USER input change, with an empty value, to the model's onInputChanged listener.
 */
package com.velberel.nemborn_shared.components.form.elements.icontitlesubtitle

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.velberel.nemborn_shared.R
import com.velberel.nemborn_shared.api.NBAPISingleton
import com.velberel.nemborn_shared.api.NBUrlHandler
import com.android.volley.toolbox.NetworkImageView
import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel
import com.velberel.nemborn_shared.components.form.elements.base.FormElementView
import com.velberel.nemborn_shared.components.form.interfaces.FormViewInputChangeType
import com.velberel.nemborn_shared.components.form.models.IconDefinition
import com.velberel.nemborn_shared.utils.style.NBStyle

class FormViewIconTitleSubtitle<T>(context: Context, var elementModel:FormViewIconTitleSubtitleModel<T>) : FormElementView(context)  {
    /**
     * These three views are assigned in initView; reading them before setupView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var icon: NetworkImageView
    private lateinit var txtTitle: TextView
    private lateinit var txtSubtitle: TextView

    /**
     * The layout is inflated with this view as root, so its children attach here, and thisview
     * holds the result for the lookups below.
     */
    private fun initView(){
        val vwParent = LayoutInflater.from(context).inflate(R.layout.form_view_icon_title_subtitle,this)
        this.thisview = vwParent

        txtTitle = this.thisview.findViewById<TextView>(R.id.form_view_icon_title_subtitle_title)!!
        txtSubtitle = this.thisview.findViewById<TextView>(R.id.form_view_icon_title_subtitle_subtitle)!!
        icon = this.thisview.findViewById<NetworkImageView>(R.id.form_view_icon_title_subtitle_imageview)!!

        NBStyle.textView(this.txtSubtitle, NBStyle.Weight.light, NBStyle.Size.text_medium , NBStyle.Color.text_less_important)
        NBStyle.textView(this.txtTitle, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background)
    }

    /**
     * The drawable is set as the NetworkImageView's default image; if drawableId is null, no image
     * is set.
     */
    private fun showLocalImage(){
        if (elementModel.iconDefinition.drawableId != null) {
            this.icon.setDefaultImageResId(elementModel.iconDefinition.drawableId!!)
        }
    }

    /**
     * Puts the media id and the media source text into the placeholder map, formats
     * MEDIA_IMAGE_URL from it, and loads the image through the shared Volley ImageLoader.
     */
    private fun showServerImage(def: IconDefinition){
        var placeholders = NBUrlHandler.getPlaceholderMap()
        placeholders[NBUrlHandler.FormatTypes.ObjectId] = def.mediaId
        placeholders[NBUrlHandler.FormatTypes.NemBornMediaType] = def.mediaSource.toString()

        val imageToLoadURL = NBUrlHandler.RequestPath.MEDIA_IMAGE_URL.getFormattedUrl(placeholders)

        this.icon.setImageUrl(imageToLoadURL, NBAPISingleton.getInstance().imageLoader)
    }

    override fun getModel(): BaseViewContainerModel<*> {
        return this.elementModel
    }

    /**
     * The model parameter is not read; every value comes from elementModel, which was given to the
     * constructor.
     */
    override fun setupView(model: BaseViewContainerModel<*>) {
        initView()

        this.txtTitle.text = this.elementModel.title

        // A null subtitle removes the TextView from layout with GONE, so it takes up no space.
        if (this.elementModel.subTitle != null) {
            this.txtSubtitle.text = this.elementModel.subTitle
        } else {
            this.txtSubtitle.visibility = View.GONE
        }

        val iconDef = this.elementModel.iconDefinition
        // Any other icon type falls into the empty branch and leaves the icon without an image.
        when (iconDef.type) {
            IconDefinition.Type.LOCAL -> {
                showLocalImage()
            }
            IconDefinition.Type.SERVER -> {
                showServerImage(iconDef)
            }
            else -> {
            }
        }

        // Applied after the image is chosen, so iconVisibility decides whether the icon shows for
        // both local and server sources.
        icon.visibility = this.elementModel.iconDefinition.iconVisibility

        this.thisview.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                if (elementModel.onInputChanged != null ) elementModel.onInputChanged!!.onUserInputChanged(elementModel, "", FormViewInputChangeType.USER)
            }
        })
    }

}
