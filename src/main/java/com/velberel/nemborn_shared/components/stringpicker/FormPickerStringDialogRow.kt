/*
 * Builds one row of a string-picker list: a title, a right-hand marker shown only while the row is
 * selected, and a left image drawn in either a round or a square network image view. The views are
 * looked up once in init. setupView must run before anything reads the model, since the private
 * helpers all use the lateinit model it stores.
 */
package com.velberel.nemborn_shared.components.stringpicker

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.velberel.nemborn_shared.R
import com.velberel.nemborn_shared.api.NBAPISingleton
import com.velberel.nemborn_shared.api.NBUrlHandler
import com.android.volley.toolbox.NetworkImageView
import com.velberel.nemborn_shared.models.IconDefinition
import com.velberel.nemborn_shared.utils.style.NBStyle
import com.velberel.nemborn_shared.views.RoundedNetworkImageView


class FormPickerStringDialogRow (context: Context) : RelativeLayout(context) {
    /**
     * additionalObject is only carried here; the row never reads it.
     */
    class Model(var title: String, var isSelected: Boolean, var iconDefinition: IconDefinition, var additionalObject: Any?)

    /**
     * Reading this before setupView has run throws UninitializedPropertyAccessException.
     */
    lateinit var model: Model

    val txtTitle: TextView
    val iconRight: ImageView
    val iconLeftRound: RoundedNetworkImageView
    val iconLeftSquare: NetworkImageView


    init {
        // Inflating with this as the root attaches the layout's children to this RelativeLayout,
        // so the lookups below can find them.
        View.inflate(context, R.layout.form_string_picker_dialog_row, this)
        txtTitle = findViewById<TextView>(R.id.form_string_picker_dialog_row_title)!!
        iconRight = findViewById<ImageView>(R.id.form_string_picker_dialog_row_right_img)!!
        iconLeftRound = findViewById<RoundedNetworkImageView>(R.id.form_string_picker_dialog_row_left_img)!!
        iconLeftSquare = findViewById<NetworkImageView>(R.id.form_string_picker_dialog_row_left_img_square)!!

        /* UIStyle */
        NBStyle.textView(txtTitle, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background)
    }

    private fun manageIconType() {
        val icon = model.iconDefinition.type

        // Icon and genericMedia leave both left image views as they were, so a reused row keeps
        // whatever visibility its previous model set.
        when (icon) {
            is IconDefinition.IconType.Icon -> {}
            is IconDefinition.IconType.genericMedia -> {}
            is IconDefinition.IconType.ImageId -> {
                // Any style other than Round takes the square view, and toggleImageView hides the
                // other one first so at most one shows.
                if (model.iconDefinition.style == IconDefinition.IconStyle.Round) {
                    toggleImageView(true)
                    setImageMedia(iconLeftRound, model.iconDefinition.type as IconDefinition.IconType.ImageId)
                } else {
                    toggleImageView(false)
                    setImageMedia(iconLeftSquare, model.iconDefinition.type as IconDefinition.IconType.ImageId)

                }
            }
        }
    }
    private fun setImageMedia(imageView: NetworkImageView, icon: IconDefinition.IconType.ImageId) {
        val mediaID = icon.mediaId
        val type = icon.mediaSource
        // With no id or no source the chosen view is hidden too, and the other was already hidden,
        // so no left image shows.
        if (mediaID == null || type == null) {
            imageView.visibility = View.GONE
            return
        } else {
            imageView.visibility = View.VISIBLE
        }

        // The id and the source are passed as the format values for MEDIA_IMAGE_URL, and the
        // shared image loader fetches the result.
        val urlParams = HashMap<NBUrlHandler.FormatTypes, String>()
        urlParams[NBUrlHandler.FormatTypes.ObjectId] = mediaID
        urlParams[NBUrlHandler.FormatTypes.NemBornMediaType] = type

        val urlImage = NBUrlHandler.RequestPath.MEDIA_IMAGE_URL.getFormattedUrl(urlParams)
        val loader = NBAPISingleton.getInstance().imageLoader
        imageView.setImageUrl(urlImage, loader)
    }
    private fun setStyleSelected() {
        // GONE rather than INVISIBLE, so an unselected row gives the marker no space.
        val isVis = if (model.isSelected) View.VISIBLE else View.GONE
        iconRight.visibility = isVis
    }
    private fun toggleImageView(round: Boolean) {
        val visRound = if (round) View.VISIBLE else View.GONE
        val visSquare = if (round) View.GONE else View.VISIBLE
        iconLeftSquare.visibility = visSquare
        iconLeftRound.visibility = visRound
    }

    /**
     * The model is stored first because the helpers below read this.model, not the parameter; the
     * title, marker and icon then follow it.
     */
    fun setupView(model: Model) {
        this.model = model
        txtTitle.text = model.title
        setStyleSelected()
        manageIconType()
    }

}
