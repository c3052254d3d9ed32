/*
 * Shows the feedback forms of one child as a list and opens a form screen for a new or an existing
 * form. setChild must supply the child first; onCreateView then builds FeedbackViewModel, which
 * asks the shared FeedbackRepository for the list, and the fragment observes that repository's
 * LiveData. The observer drives the progress indicator, the adapter and the empty-list view.
 * Clicks on the toolbar button or on a list item build a GenericFormFragment from a map of ids and
 * hand it to the global navigation action.
 */
package dk.velberel.bnet.area.feedback

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.velberel.nemborn_shared.api.NBUrlHandler
import com.velberel.nemborn_shared.components.form.BaseGenericFormListFragment
import com.velberel.nemborn_shared.components.form.GenericFormFragment
import com.velberel.nemborn_shared.components.form.elements.CustomEmptyListModel
import com.velberel.nemborn_shared.components.form.models.FormListItemModel
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar
import com.velberel.nemborn_shared.initsdk.NBVariables
import com.velberel.nemborn_shared.models.Child
import com.velberel.nemborn_shared.models.MediaSource
import com.velberel.nemborn_shared.models.UserObjectModel
import com.velberel.nemborn_shared.utils.repo.RepoRequestStatusType
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource
import com.velberel.nemborn_shared.views.CustomIconValueView
import dk.velberel.bnet.Interfaces.ChildConsumer

class FeedbackListFragment(ctx: Context? = null) : BaseGenericFormListFragment(ctx), ChildConsumer {

    private lateinit var viewModel: FeedbackViewModel
    /**
     * Built in setChild; onClick reads its ids for the form, and the view model resolves the child
     * again through Profile by its userObjectId.
     */
    private lateinit var selectedUserObjectModel: UserObjectModel<*>

    /**
     * Progress is dismissed first on every emission, so LOADING shows it again while SUCCESS and
     * ERROR leave it hidden; a null status is handled as an error.
     */
    private val listItemObserver = Observer<RequestResponseResource<List<FormListItemModel>>> { resource ->
        NBVariables.onGlobalAction.OnDismissProgress()
        when (resource.status) {
            RepoRequestStatusType.SUCCESS -> {
                // Only a non-null, non-empty list reaches initAdapter, so the !! cannot throw; a
                // null or empty list only switches on the empty view.
                if (resource.data.isNullOrEmpty().not()) {
                    initAdapter(resource.data!!)
                    emptyListView.setModel(CustomEmptyListModel<Any>(false))
                } else
                    emptyListView.setModel(CustomEmptyListModel<Any>(true))
            }
            RepoRequestStatusType.ERROR, null -> resetFormWithError()
            RepoRequestStatusType.LOADING -> NBVariables.onGlobalAction.OnPresentProgress()
        }
    }

    private fun init() {

    }

    private fun observeViewModels() {
        // The observer is tied to the view lifecycle and is added again on each onCreateView. When
        // the child was found, initViewModels has already set LOADING on the shared event, so that
        // is the first value delivered here.
        viewModel.getListItemEvent().observe(viewLifecycleOwner, listItemObserver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // After super, the child kept in the arguments is applied again, so a fragment recreated
        // by the system has selectedUserObjectModel before onCreateView reads it.
        super.onCreate(savedInstanceState)
        (arguments?.getSerializable("child") as Child?)?.let { setChild(it) }
    }

    /**
     * The view model must exist before it is observed. It also reads selectedUserObjectModel, so
     * setChild must be called before this runs (onCreate calls it again with the child kept in the
     * arguments) or the lateinit access throws.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initViewModels()
        observeViewModels()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
    }

    override fun setChild(child: Child) {
        // Replaces the whole arguments bundle with one that holds only the child, under the same
        // key onCreate reads.
        arguments = Bundle().apply { putSerializable("child", child) }
        selectedUserObjectModel = UserObjectModel<Any>(child.id, child.displayName,
                child.profileImageUrl, child.InstitutionId)
    }

    override fun setupToolbar() {
        // The ADD button calls onClick with a null view, which keeps the new-form path and adds no
        // FormId.
        mToolbar.registerRightButton(object : MenuTopbar.OnMenuRightClicked {
            override fun onMenuRightClick() {
                onClick(null)
            }
        }, MenuTopbar.MenuButtonType.ADD)
    }

    override fun initViewModels() {
        // The view model is scoped to this fragment and survives view recreation, but repository
        // and getItemList are set again on every onCreateView, so each new view starts a new
        // request.
        viewModel = ViewModelProviders.of(this).get(FeedbackViewModel::class.java)
        viewModel.repository = FeedbackRepository.getInstance()
        viewModel.getItemList(selectedUserObjectModel)
    }

    override fun onClick(v: View?) {
        var path = NBUrlHandler.RequestPath.FEEDBACK_FORM
        val map = HashMap<NBUrlHandler.FormatTypes, String>()
        // Both ids are always put into the map; a FormId is added only when the clicked view is a
        // list item whose associated data is a FormListItemModel.
        map[NBUrlHandler.FormatTypes.ChildObjectId] = selectedUserObjectModel.userObjectId.toString()
        map[NBUrlHandler.FormatTypes.InstitutionObjectId] = selectedUserObjectModel.institutionObjectId.toString()
        if (v is CustomIconValueView) {
            val containerModel = v.getContainerModel()
            val associatedDataModel = containerModel.associatedDataModel
            if (associatedDataModel is FormListItemModel) {
                map[NBUrlHandler.FormatTypes.FormId] = associatedDataModel.component1()
            }
            // A click on a list item opens an existing form; the toolbar button creates a new one
            path = NBUrlHandler.RequestPath.FEEDBACK_FORM_OPEN
        }
        map[NBUrlHandler.FormatTypes.BaseUrl] = "https://service.example"
        // The chosen path goes to GenericFormFragment together with the submit and update paths
        // and the id map.
        val fragment = GenericFormFragment.newInstance(GenericFormFragment().Model(path, NBUrlHandler.RequestPath.FEEDBACK_FORM_SUBMIT, NBUrlHandler.RequestPath.FEEDBACK_FORM_UPDATE, map, MediaSource.GenericForm.toString(), null, true, null))
        NBVariables.onGlobalAction.OnNavigateTo(fragment!!)
    }

    companion object {

        @JvmStatic
        fun newInstance(ctx: Context): FeedbackListFragment  {
            val fragment = FeedbackListFragment(ctx)
            fragment.init()
            return fragment
        }
    }
}
