/*
 * Introduces a child report before it is accepted. The model is stored in the fragment's arguments
 * under the key "childReportModel". The one-argument constructor writes it there, and onCreate
 * reads it back. Because onCreate runs before getRealView, initViews can already use the model.
 * initViews binds and styles the two texts, fills in the description from the model's localisation
 * key, sets the toolbar title and wires the right button to move on.
 */
package dk.velberel.bnet.area.checkin_report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar
import com.velberel.nemborn_shared.utils.style.NBStyle
import com.velberel.nemborn_shared.utils.translation.TranslationManager
import dk.velberel.bnet.R
import dk.velberel.bnet.area.feed.models.ChildReportModel
import dk.velberel.bnet.fragments.BaseFragment

/**
 * Shows the report's description and leads on to ReportAcceptFragment for the same report model,
 * which the fragment's arguments keep.
 */
class ReportIntroFragment() : BaseFragment() {

    /**
     * Assigned only in onCreate. Because the property is lateinit, reading it any earlier throws.
     */
    lateinit var childReportModel: ChildReportModel

    /**
     * The model goes into the arguments rather than a plain field, so it survives when the system
     * recreates the fragment through the empty constructor.
     */
    constructor(childReportModel: ChildReportModel) : this() {
        arguments = Bundle().apply { putSerializable("childReportModel", childReportModel) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was built with the empty constructor and never
        // given arguments. The cast assumes that a ChildReportModel was stored under this key.
        childReportModel = requireArguments().getSerializable("childReportModel") as ChildReportModel
    }

    companion object {
        fun newInstance(childReportModel: ChildReportModel): ReportIntroFragment {
            return ReportIntroFragment(childReportModel)
        }
    }

    private lateinit var mMainView : View

    lateinit var mToolbar : MenuTopbar
    lateinit var mTxtExplanation : TextView
    lateinit var mTxtSubExplanation : TextView

    private fun initViews() {
        mToolbar = mMainView.findViewById(R.id.fragment_child_report_intro_topbar)

        mTxtExplanation = mMainView.findViewById(R.id.fragment_child_report_explanation)
        mTxtSubExplanation = mMainView.findViewById(R.id.fragment_child_report_subexplanation)

        mToolbar.registerRightButton(object: MenuTopbar.OnMenuRightClicked {
            override fun onMenuRightClick() {
                // The progress indicator is turned on here, and nothing in this class turns it off
                // again.
                activityCallback.setProgressVisibility(true)
                val fragmentToReplace = ReportAcceptFragment.newInstance(childReportModel)
                activityCallback.replaceFragment(fragmentToReplace)
            }
        }, MenuTopbar.MenuButtonType.READ_REPORT )
        mToolbar.setTitle(context.getString(R.string.accept_child_report_intro_header))

        NBStyle.textView(mTxtExplanation, NBStyle.Weight.light, NBStyle.Size.text_block, NBStyle.Color.text_on_light_background)
        NBStyle.textView(mTxtSubExplanation, NBStyle.Weight.regular, NBStyle.Size.text_title_medium, NBStyle.Color.text_on_light_background)

        // The description is looked up through TranslationManager by the model's localisation key,
        // using the current context.
        mTxtExplanation.text = TranslationManager.getLokalisedString(childReportModel.lokaliseKeyReportDescription, context)
        mTxtSubExplanation.text = context.getString(R.string.accept_child_report_intro_sub_explanation)
    }

    override fun normalResume() {
    }

    override fun getRealView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mMainView = inflater!!.inflate(R.layout.fragment_child_report_intro, container, false )

        // Must run after inflation, because initViews finds every view through mMainView.
        initViews()

        return mMainView
    }


}
