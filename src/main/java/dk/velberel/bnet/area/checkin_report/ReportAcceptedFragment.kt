/*
 * Shows a confirmation screen after a report signature is sent, with a header, an explanation, an
 * approval time and a close link. getRealView inflates the layout and calls initViews. initViews
 * binds the views, applies NBStyle text styles, fills in the strings and makes the close link
 * remove the last fragment through the activity callback.
 */
package dk.velberel.bnet.area.checkin_report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar
import com.velberel.nemborn_shared.utils.style.NBStyle.Color
import com.velberel.nemborn_shared.utils.style.NBStyle.Companion.textView
import com.velberel.nemborn_shared.utils.style.NBStyle.Size
import com.velberel.nemborn_shared.utils.style.NBStyle.Weight

import dk.velberel.bnet.R
import dk.velberel.bnet.area.feed.models.ChildReportModel
import dk.velberel.bnet.fragments.BaseFragment
import dk.velberel.bnet.utils.NBToolbox.LocalizedDate

import java.util.Calendar

class ReportAcceptedFragment(val childReportModel: ChildReportModel) : BaseFragment() {

    lateinit var mToolbar: MenuTopbar
    lateinit var mTxtHeader: TextView
    lateinit var mTxtExplanation: TextView
    lateinit var mTxtTimeOfApproval: TextView
    lateinit var mBtnClose: TextView



    private lateinit var mMainView: View


    private fun initViews() {
        //toolbar
        mToolbar = mMainView.findViewById<View>(R.id.fragment_child_report_intro_topbar) as MenuTopbar
        //initViews
        mTxtHeader =mMainView.findViewById<View>(R.id.fragment_child_report_accepted_complete_header) as TextView
        mTxtExplanation = mMainView.findViewById<View>(R.id.fragment_child_report_accepted_explanation) as TextView
        mTxtTimeOfApproval = mMainView.findViewById<View>(R.id.fragment_child_report_accepted_time_of_approval) as TextView
        //bnt
        mBtnClose = mMainView.findViewById<View>(R.id.fragment_child_report_accept) as TextView


        //setup
        var light = Weight.regular
        // The header and explanation use regular weight; the approval time and the close link use
        // bold.
        var bold = Weight.bold
        textView(mTxtHeader,light, Size.text_title_medium, Color.text_on_light_background)
        textView(mTxtExplanation, light, Size.text_normal, Color.text_on_light_background)
        textView(mTxtTimeOfApproval, bold, Size.text_title_medium, Color.text_on_light_background)
        textView(mBtnClose, bold , Size.text_normal, Color.text_link)


        // The time shown is the device clock at the moment the view is built, not a value from the
        // model, so rebuilding the view shows a new time.
        var time = LocalizedDate.mediumDateShortTime(Calendar.getInstance().time)
        //content
        mTxtHeader.setText(getString(R.string.accept_child_incident_report_signature_sent_header))
        mTxtExplanation.setText(getString(R.string.accept_child_incident_report_signature_sent_body_title))
        mTxtTimeOfApproval.setText(time)
        mBtnClose.setText(getString(R.string.accept_child_incident_report_signature_sent_button_close_title))
        // Close goes back by removing the last fragment instead of opening a new screen.
        mBtnClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activityCallback.removeLastFragment()
            }
        })
    }

    override fun getRealView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // inflater is asserted non-null, so a null inflater throws NullPointerException here
        // before initViews runs.
        mMainView = inflater!!.inflate(R.layout.fragment_child_report_accepted, container, false)
        initViews()
        return mMainView
    }

    override fun normalResume() {

    }

    companion object {
        fun newInstance(childReportModel: ChildReportModel) = ReportAcceptedFragment(childReportModel)
    }

}
