/*
 * Shows a titled switch with an optional icon in a form and writes the user's choice back into its
 * FormViewToggleModel. setupView inflates the layout, sets the initial state and title from the
 * passed model, then wires the switch and loads media. The switch listener uses the model held in
 * the field, which setModel can replace without redrawing.
 */
package com.velberel.nemborn_shared.components.form.elements.toggle

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.velberel.nemborn_shared.R
import com.velberel.nemborn_shared.api.NBAPISingleton
import com.velberel.nemborn_shared.api.NBUrlHandler
import com.android.volley.toolbox.NetworkImageView
import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel
import com.velberel.nemborn_shared.components.form.elements.base.FormElementView
import com.velberel.nemborn_shared.components.form.interfaces.FormViewInputChangeType
import com.velberel.nemborn_shared.models.IconDefinition
import com.velberel.nemborn_shared.utils.style.NBStyle

class FormViewToggle<T>(context: Context,private var model: FormViewToggleModel<T>) : FormElementView(context) {

    private lateinit var switch: Switch
    private lateinit var txtTitle: TextView
    private lateinit var imgMedia: NetworkImageView
    private lateinit var mediaContainer: LinearLayoutCompat


    private fun initView(){
        val view = LayoutInflater.from(context).inflate(R.layout.form_view_toggle,this)
        this.thisview = view

        this.switch = thisview.findViewById<Switch>(R.id.form_view_toggle_switch)!!
        this.txtTitle = thisview.findViewById<TextView>(R.id.form_view_toggle_title)!!
        imgMedia = thisview.findViewById<NetworkImageView>(R.id.toggle_view_icon)!!
        mediaContainer = thisview.findViewById<LinearLayoutCompat>(R.id.media_container)!!

        NBStyle.textView(txtTitle,NBStyle.Weight.light,NBStyle.Size.text_normal,NBStyle.Color.text_on_light_background)
        NBStyle.swi(switch,NBStyle.Weight.light,NBStyle.Size.text_normal,NBStyle.Color.text_on_light_background)
    }

    private fun setupMedia(model: FormViewToggleModel<*>){
        val iconDefinition: IconDefinition? = model.iconDefinition
        if (iconDefinition != null) {
            this.imgMedia.visibility = View.VISIBLE
            val scale: Float = resources.displayMetrics.density
            when(iconDefinition.type){
                is IconDefinition.IconType.Icon->{

                }

                is IconDefinition.IconType.genericMedia->{

                }

                is IconDefinition.IconType.ImageId->{
                    // Padding is in raw pixels: 8 on the left, separating the title from the
                    // image.
                    this.txtTitle.setPadding(8,0,0,0)
                    // Round style clips the container to the round drawable's outline; any other
                    // style removes both clipping and background.
                    if (iconDefinition.style == IconDefinition.IconStyle.Round) {
                        this.mediaContainer.clipToOutline = true
                        this.mediaContainer.background = context.getDrawable(R.drawable.round)
                    } else {
                        this.mediaContainer.clipToOutline = false
                        this.mediaContainer.background = null
                    }

                    val mediaId = (model.iconDefinition?.type as IconDefinition.IconType.ImageId).mediaId
                    val format = (model.iconDefinition?.type as IconDefinition.IconType.ImageId).mediaSource
                    // Without both an id and a source no URL is requested, and the image stays
                    // visible but unset.
                    if(mediaId!= null && format != null){

                        // The id and source are keyed by format type and handed to MEDIA_IMAGE_URL
                        // to build the address.
                        val keyTpe = HashMap<NBUrlHandler.FormatTypes,String>()
                        keyTpe.put(NBUrlHandler.FormatTypes.ObjectId, mediaId)
                        keyTpe.put(NBUrlHandler.FormatTypes.NemBornMediaType,format)
                        val imageUrl = NBUrlHandler.RequestPath.MEDIA_IMAGE_URL.getFormattedUrl(keyTpe)
                        // The NetworkImageView fetches the URL through the shared singleton's
                        // Volley ImageLoader.
                        imgMedia.setImageUrl(imageUrl, NBAPISingleton.getInstance().imageLoader)
                    }

                }
            }
        }
        else{
            this.imgMedia.visibility = View.GONE
        }
    }

    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private fun setupSwitch(){
        // A read-only model gets a disabled switch and no listener, so its isOn never changes from
        // here.
        if(!model.isReadOnly()){
            // Both branches store the new state; only when a callback is set is it told, with
            // "true" or "false" and the USER change type.
            this.switch.setOnCheckedChangeListener { _, isChecked ->
                if(model.getOnInputChanged() != null){
                    model.isOn = isChecked
                    val type = FormViewInputChangeType.USER
                    model.getOnInputChanged()?.onUserInputChanged(model,isChecked.toString(),type)
                }else{
                    model.isOn = isChecked
                }
            }
        }else{
            this.switch.isEnabled = false
        }
    }

    fun getToggleModel(): FormViewToggleModel<T>{
        return model
    }

    /**
     * Only swaps the field; nothing is redrawn, but later switch changes update and report the new
     * model.
     */
    fun setModel(model: FormViewToggleModel<T>){
        this.model = model
    }

    override fun setupView(model: BaseViewContainerModel<*>) {
        // Any other model type leaves the view uninflated and empty.
        if(model is FormViewToggleModel<*>){
            initView()
            // The checked state is set before setupSwitch adds the listener, so this initial value
            // is not reported as a user change; null shows as off.
            switch.isChecked = model.isOn ?: false
            txtTitle.text = model.title

            setupSwitch()
            setupMedia(model)
        }
    }

    override fun getModel(): BaseViewContainerModel<*> {
        return model as BaseViewContainerModel<*>
    }
}
