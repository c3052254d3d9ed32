/*
 * Collects a handwritten signature for a child report and uploads it. getRealView inflates the
 * layout and then calls initViews, which binds the views, sets their texts and styles, and
 * registers the toolbar's right button. Pressing that button with a non-empty pad shows the
 * progress indicator and passes the pad's bitmap to requestSaveSignature. That method encodes the
 * bitmap as PNG and sends it with the report and child ids. Either reply hides the progress
 * indicator, and only a successful one moves on to ReportAcceptedFragment.
 */
package dk.velberel.bnet.area.checkin_report

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velberel.nemborn_shared.api.interfaces.OnRequestListener
import com.android.volley.NetworkResponse
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar
import com.github.gcacace.signaturepad.views.SignaturePad
import com.velberel.nemborn_shared.utils.style.NBStyle
import dk.velberel.bnet.R
import dk.velberel.bnet.api.VolleyFeedHandles
import dk.velberel.bnet.area.feed.models.ChildReportModel
import dk.velberel.bnet.fragments.BaseFragment
import java.io.ByteArrayOutputStream

class ReportFragment(val childReportModel: ChildReportModel) : BaseFragment() {
    companion object {
        fun newInstance(childReportModel: ChildReportModel): ReportFragment {
            return ReportFragment(childReportModel)
        }
    }

    /**
     * Root of the inflated layout. initViews finds every child view through it, so it must be
     * assigned before initViews runs.
     */
    private lateinit var mMainView : View

    lateinit var mToolbar : MenuTopbar
    lateinit var mTxtExplanation : TextView
    lateinit var mTxtTitle : TextView
    lateinit var signPad : SignaturePad


    private fun initViews() {
        mToolbar = mMainView.findViewById(R.id.fragment_child_report_topbar)

        mTxtExplanation = mMainView.findViewById(R.id.fragment_child_report_sign_explanation)
        mTxtTitle = mMainView.findViewById(R.id.fragment_child_report_sign_title)
        signPad = mMainView.findViewById(R.id.fragment_child_report_sign_pad)

        mTxtExplanation.text = getString(R.string.accept_child_report_digital_signature_explanation)
        mTxtTitle.text = getString(R.string.accept_child_report_new_digital_signature_explanation)

        NBStyle.textView(mTxtExplanation, NBStyle.Weight.regular, NBStyle.Size.text_block, NBStyle.Color.text_on_light_background)
        NBStyle.textView(mTxtTitle, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background)

        mToolbar.registerRightButton(object: MenuTopbar.OnMenuRightClicked {
            override fun onMenuRightClick() {
                // With an empty pad the button does nothing: no progress indicator is shown and no
                // request is sent.
                if (!signPad.isEmpty()) {
                    val bmp = signPad.getSignatureBitmap()
                    // Shown before the upload starts, and hidden again by both callbacks in
                    // requestSaveSignature.
                    activityCallback.setProgressVisibility(true)
                    requestSaveSignature(bmp!!)
                }

            }
        }, MenuTopbar.MenuButtonType.SIGNED_REPORT )
    }

    private fun requestSaveSignature(bmp: Bitmap) {
        val handles = VolleyFeedHandles()

        val stream = ByteArrayOutputStream()
        // PNG is lossless, so Android ignores the quality value of 90 for this format.
        bmp.compress(Bitmap.CompressFormat.PNG, 90, stream)

        //Convert bitmap to byte array
        val bitmapdata = stream.toByteArray()

        // Sends the encoded bytes together with the model's reportId and childId. The listener is
        // called once the request ends.
        handles.saveSignature(childReportModel.reportId, childReportModel.childId, bitmapdata, object : OnRequestListener<NetworkResponse> {
            override fun onError(
                error: String?,
                statusCode: Int,
                data: ByteArray?
            ) {
                // On failure only the progress indicator is hidden. The fragment stays in place
                // and nothing here clears the pad, so the user can press the button again.
                activityCallback.setProgressVisibility(false)
            }

            override fun onRequestResponse(data: NetworkResponse?) {
                activityCallback.setProgressVisibility(false)
                // Success moves on to ReportAcceptedFragment, built for the same report model.
                val fragmentToReplace = ReportAcceptedFragment.newInstance(childReportModel)
                activityCallback.replaceFragment(fragmentToReplace)
            }


        })

    }

    override fun normalResume() {
    }

    override fun getRealView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflated view is not attached to container here (attachToRoot is false), because the
        // fragment system adds it.
        mMainView = inflater!!.inflate(R.layout.fragment_child_report, container, false )

        // Must come after the inflate call, because initViews reads mMainView.
        initViews()

        return mMainView
    }


}
