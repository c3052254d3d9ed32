/*
 * Lists a child's termination contracts and opens termination forms to create or reopen them.
 * setChild turns the child into a UserObjectModel and stores the child in the arguments. Creating
 * the view builds the view model, starts the request and subscribes listItemObserver, which shows
 * the list, an empty state or an error reset. The toolbar's add button and clicks on list rows
 * both go through onClick, which fills a placeholder map and navigates to a GenericFormFragment.
 */
package dk.velberel.bnet.area.termination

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
import dk.velberel.bnet.area.termination.repository.TerminationContractRepository
import java.util.HashMap

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor;
 * the framework can then recreate the fragment, and onCreate restores the child from the
 * arguments.
 */
class TerminationListFragment(ctx: Context? = null) : BaseGenericFormListFragment(ctx), ChildConsumer {
    /**
     * This is set only by setChild, and initViewModels and onClick read it, so setChild must run
     * first or the lateinit read throws.
     */
    private lateinit var selectedUserObjectModel: UserObjectModel<*>
    private lateinit var viewModel: TerminationContractViewModel
    private val listItemObserver =
        Observer<RequestResponseResource<List<FormListItemModel>>> { resource ->
            NBVariables.onGlobalAction.OnDismissProgress()
            // Progress is dismissed on every update, so LOADING shows it again and any later
            // status hides it.
            when (resource.status) {
                RepoRequestStatusType.SUCCESS -> {
                    val list = resource.data
                    // A null list or an empty one shows the empty view; only a non-empty list
                    // reaches initAdapter.
                    if (list != null && list.isNotEmpty()) {
                        initAdapter(list)
                        emptyListView.setModel(CustomEmptyListModel<FormListItemModel>(false))
                    } else
                        emptyListView.setModel(CustomEmptyListModel<FormListItemModel>(true))
                }
                // A null status is handled the same way as an error.
                RepoRequestStatusType.ERROR, null -> {
                    resetFormWithError()
                }
                RepoRequestStatusType.LOADING -> {
                    NBVariables.onGlobalAction.OnPresentProgress()
                }

                else -> {}
            }
        }

    companion object {
        @JvmStatic
        fun newInstance(ctx: Context): TerminationListFragment {
            val fragment = TerminationListFragment(ctx)
            // init has an empty body, so newInstance only constructs the fragment with the
            // context.
            fragment.init()

            return fragment
        }
    }

    private fun init() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (arguments?.getSerializable("child") as Child?)?.let { setChild(it) }
    }

    private fun observeViewModels() {
        viewModel.getListItemEvent()
            .observe(viewLifecycleOwner, listItemObserver)
    }

    override fun initViewModels() {
        // ViewModelProviders.of(this) scopes the view model to the fragment, so it outlives view
        // recreation. The repository is still reassigned and a new request is sent each time.
        viewModel = ViewModelProviders.of(this)[TerminationContractViewModel::class.java]
        // The repository is a shared instance, so its item event is shared with anything else that
        // uses it.
        viewModel.terminationContractRepository = TerminationContractRepository.instance
        viewModel.getItemList(selectedUserObjectModel)
    }

    override fun onClick(v: View?) {
        // The selected child's id and institution id fill the form URL placeholders for both the
        // new-form path and the open-form path.
        val formatterMap = HashMap<NBUrlHandler.FormatTypes, String>().also {
            it[NBUrlHandler.FormatTypes.ChildObjectId] =
                selectedUserObjectModel.userObjectId.toString()
            it[NBUrlHandler.FormatTypes.InstitutionObjectId] =
                selectedUserObjectModel.institutionObjectId.toString()
        }
        // This path opens a blank form and is kept when onClick gets null from the toolbar's add
        // button.
        var requestPath = NBUrlHandler.RequestPath.TERMINATiON_FORM

        // Override requestPath and add formId map value if from ListItem
        if (v is CustomIconValueView) {
            (v.containerModel.associatedDataModel as? FormListItemModel)?.let { (formId) ->
                formatterMap[NBUrlHandler.FormatTypes.FormId] = formId
            }

            // The open path is chosen for any CustomIconValueView, even when its associated model
            // is not a FormListItemModel and no FormId was added.
            requestPath = NBUrlHandler.RequestPath.TERMINATiON_FORM_OPEN
        }
        // BaseUrl is written after the branch, so every click sets it to the same fixed value.
        formatterMap[NBUrlHandler.FormatTypes.BaseUrl] = "https://webapi.example"

        val fragment = GenericFormFragment.newInstance(
            GenericFormFragment().Model(
                requestPath,
                NBUrlHandler.RequestPath.TERMINATION_FORM_SUBMIT,
                NBUrlHandler.RequestPath.TERMINATION_FORM_UPDATE,
                formatterMap,
                MediaSource.GenericForm.name,
                null,
                true,
                null
            )
        )
        val onGlobalAction = NBVariables.onGlobalAction
        // The !! throws if newInstance returns null.
        onGlobalAction.OnNavigateTo(fragment!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // setChild must have run before this (onCreate runs it again with the child kept in the
        // arguments), because initViewModels reads selectedUserObjectModel. The view model must
        // exist before observeViewModels subscribes to it. A new request is sent each time the view is created.
        initViewModels()
        observeViewModels()

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This registers the add button each time the view is created.
        setupToolbar()
    }

    /**
     * Binds the given child to a UserObjectModel
     */
    override fun setChild(child: Child) {
        // The whole arguments bundle is replaced with just the child, which onCreate reads back
        // under the same "child" key.
        arguments = Bundle().apply { putSerializable("child", child) }
        // let only names the child it; the model is built from four of the child's fields.
        val baseUserModel = child.let {
            UserObjectModel<Any>(
                it.id,
                it.displayName,
                it.profileImageUrl,
                it.InstitutionId
            )
        }
        selectedUserObjectModel = baseUserModel
    }

    override fun setupToolbar() {
        val onMenuRightClicked = object : MenuTopbar.OnMenuRightClicked {
            override fun onMenuRightClick() {
                // A null view makes onClick take the new-form path.
                onClick(null)
            }
        }
        // Right-button taps call onClick(null).
        mToolbar.registerRightButton(onMenuRightClicked, MenuTopbar.MenuButtonType.ADD)
    }
}
