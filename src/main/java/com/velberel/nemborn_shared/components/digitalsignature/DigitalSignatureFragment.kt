/*
 * Hosts a signature pad in a fragment and delivers the drawn signature to the OnSignatureDone
 * listener given at construction. When a view is requested, the layout is inflated, initViews
 * finds and styles the pad, buttons and text fields, and setupViews fills in their strings and
 * wires the clicks. Clear empties the pad. Accept reads the pad's bitmap and passes it to the
 * listener.
 */
package com.velberel.nemborn_shared.components.digitalsignature

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.velberel.nemborn_shared.R
import com.github.gcacace.signaturepad.views.SignaturePad
import com.velberel.nemborn_shared.models.base.NBBaseFragment
import com.velberel.nemborn_shared.utils.style.NBStyle

/**
 * A simple [Fragment] subclass.
 * Use the [DigitalSignatureFragment.newInstance] factory method to
 * create an instance of this fragment.
 * Recreated by the system (a rotation), it has no listener, as no Bundle holds one, and draws
 * nothing.
 */
class DigitalSignatureFragment(private val onSignatureDone:OnSignatureDone? = null) : NBBaseFragment() {

    /**
     * Called from Accept with the pad's bitmap, or with null when the pad view was not found,
     * since the lookup runs through ?.
     */
    interface OnSignatureDone {
        fun onSignatureAccepted(signature:Bitmap?)
    }

    private var mMainView: View? = null
    private var mSignaturePad:SignaturePad? = null
    private var mBtClear:Button? = null
    private var mBtnAccept:Button? = null
    private var mTxtTitle:EditText? = null
    private var mTxtDescription:EditText? = null

    override fun getRealView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no listener, Accept would have nowhere to deliver the bitmap, so nothing is
        // inflated and null is returned as the view.
        if (this.onSignatureDone == null) return null
        this.mMainView = inflater.inflate(R.layout.fragment_digital_signature, container, false)
        // initViews must run before setupViews, because setupViews only acts on the fields that
        // initViews fills; on a field still null, its ?. calls do nothing.
        this.initViews()
        this.setupViews()
        return this.mMainView
    }

    override fun normalResume() {

    }

    private fun buttonActionClear() {
        this.mSignaturePad?.clearView()
    }

    private fun buttonActionAccept() {
        val bitmap = this.mSignaturePad?.getSignatureBitmap()
        this.onSignatureDone?.onSignatureAccepted(bitmap)
    }

    private fun initViews() {

        // Each lookup gives null if the id is missing from the inflated layout, and every later
        // use goes through ?. or let, so a missing view is skipped rather than failing.
        this.mSignaturePad = this.mMainView?.findViewById(R.id.signature_pad)
        this.mTxtDescription = this.mMainView?.findViewById(R.id.digital_signature_description)
        this.mTxtTitle = this.mMainView?.findViewById(R.id.digital_signature_title)
        this.mBtnAccept = this.mMainView?.findViewById(R.id.buttonAccept)
        this.mBtClear = this.mMainView?.findViewById(R.id.digital_signature_button_clear)

        // The two buttons share one link-colored style, and the title and description share a text
        // style for a light background.
        this.mBtClear?.let {
            NBStyle.button(it, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_link)
        }
        this.mBtnAccept?.let {
            NBStyle.button(it, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_link)
        }
        this.mTxtTitle?.let {
            NBStyle.textView(it, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background)
        }
        this.mTxtDescription?.let {
            NBStyle.textView(it, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background)
        }
    }

    private fun setupViews() {
        this.mTxtTitle?.setText(getString(R.string.digital_signature_view_title))
        this.mTxtDescription?.setText(getString(R.string.digital_signature_view_description))
        this.mBtnAccept?.setText(getString(R.string.digital_signature_view_button_done))
        this.mBtClear?.setText(getString(R.string.digital_signature_view_button_clear))

        this.mBtClear?.setOnClickListener { v ->
            run {
                buttonActionClear()
            }
        }
        this.mBtnAccept?.setOnClickListener { v ->
            run {
                buttonActionAccept()
            }
        }
    }

    /**
     * Unlike the constructor, whose listener defaults to null, this factory requires a non-null
     * listener, so the fragment it returns always inflates its view.
     */
    companion object {
        @JvmStatic
        fun newInstance(onSignatureDone:OnSignatureDone) =
            DigitalSignatureFragment(onSignatureDone)
    }
}
