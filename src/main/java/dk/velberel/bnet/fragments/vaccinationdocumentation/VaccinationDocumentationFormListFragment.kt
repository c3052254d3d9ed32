/*
 * Shows the vaccination forms of one selected user object as a list, and opens a generic form
 * screen to create a new form or edit a tapped one. `newInstance` or `setChild` must set
 * `selectedUserObjectModel` before `onCreateView`, because `onCreateView` builds the view model
 * from it, asks for the list and then subscribes the observer. The observer drives the global
 * progress indicator, fills the adapter and switches the empty-list view on or off. `onClick`
 * builds the request path and format arguments for the form screen, both for list taps and for the
 * toolbar add button, which passes null.
 */
package dk.velberel.bnet.fragments.vaccinationdocumentation

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewmodel.CreationExtras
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
import dk.velberel.bnet.viewmodels.FormViewModelFactory
import dk.velberel.bnet.viewmodels.vaccinationdocumentation.VaccinationViewModel
import kotlin.jvm.JvmStatic

class VaccinationDocumentationFormListFragment(ctx: Context) : BaseGenericFormListFragment(ctx), ChildConsumer {
    /**
     * Lateinit, so reading it before `init` or `setChild` has run throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var selectedUserObjectModel: UserObjectModel<*>
    private lateinit var viewModel: VaccinationViewModel

    /**
     * Every emission first dismisses the progress indicator, and LOADING then shows it again, so
     * the indicator stays up only while a request is pending.
     */
    private val vaccinationItemObserver =
        Observer<RequestResponseResource<List<FormListItemModel>>> { resource ->
            NBVariables.onGlobalAction.OnDismissProgress()

            when (resource.status) {
                RepoRequestStatusType.SUCCESS -> {
                    // `takeIf` treats a null list and an empty list alike: both skip `initAdapter`
                    // and fall through to the run branch, which shows the empty view.
                    resource.data?.takeIf { it.isNotEmpty() }?.let {
                        val watchDocumentationList = it

                        initAdapter(watchDocumentationList)

                        /**
                         * Show list
                         */
                        emptyListView.setModel(
                            CustomEmptyListModel<Any>(
                                false
                            )
                        )
                    } ?: run {

                        /**
                         * Show empty list
                         */
                        emptyListView.setModel(
                            CustomEmptyListModel<Any>(
                                true
                            )
                        )
                    }
                }

                RepoRequestStatusType.LOADING -> NBVariables.onGlobalAction.OnPresentProgress()

                // Null is handled explicitly so that a resource without a status is treated like a
                // failed request.
                RepoRequestStatusType.ERROR, null -> resetFormWithError()

                else -> Unit
            }
        }

    companion object {

        /**
         * Lets Java callers use `newInstance` without going through `Companion`.
         */
        @JvmStatic
        fun newInstance(
            userObjectModel: UserObjectModel<*>,
            ctx: Context
        ): VaccinationDocumentationFormListFragment {
            return VaccinationDocumentationFormListFragment(ctx)
                .apply {
                    // Stores the model right after construction, before the fragment is attached,
                    // so `initViewModels` can read it in `onCreateView`.
                    init(userObjectModel)
                }
        }

    }

    private fun init(userObjectModel: UserObjectModel<*>) {
        selectedUserObjectModel = userObjectModel
    }

    private fun observeViewModels() {
        /**
         * Vaccination item observer
         */
        viewModel.getVaccinationItemEvent.observe(viewLifecycleOwner, vaccinationItemObserver)
    }

    /**
     * Returns empty extras instead of the fragment's default ones, so the view model gets its
     * input only from the factory's model.
     */
    override fun getDefaultViewModelCreationExtras(): CreationExtras {
        return CreationExtras.Empty
    }

    override fun initViewModels() {
        val factory = FormViewModelFactory(selectedUserObjectModel)
        // Scoped to this fragment, so repeated calls return the same view model, but the list
        // request below is sent again each time `onCreateView` runs.
        viewModel = ViewModelProviders.of(this, factory).get(VaccinationViewModel::class.java)

        /**
         * Get vaccination list
         */
        viewModel.getVaccinationItemList()
    }

    /**
     * A null view, as from the add button, opens `GET_VACCINATION_FORM` with only the child and
     * institution ids. A `CustomIconValueView` switches the path to `GET_VACCINATION_FORM_WITH_ID`
     * and, when its data model is a `FormListItemModel`, adds that item's id as `FormId`.
     */
    override fun onClick(v: View?) {
        var apiCall = NBUrlHandler.RequestPath.GET_VACCINATION_FORM
        val formatList = hashMapOf<NBUrlHandler.FormatTypes, String>().apply {
            put(NBUrlHandler.FormatTypes.ChildObjectId, selectedUserObjectModel.userObjectId.toString())
            put(NBUrlHandler.FormatTypes.InstitutionObjectId, selectedUserObjectModel.institutionObjectId.toString())
        }

        (v as? CustomIconValueView)?.apply {

            (containerModel.associatedDataModel as? FormListItemModel)?.run {
                // The first component of the list item is used as the form id.
                formatList[NBUrlHandler.FormatTypes.FormId] = component1()
            }
            apiCall = NBUrlHandler.RequestPath.GET_VACCINATION_FORM_WITH_ID
        }

        /**
         * Show fragment
         */
        GenericFormFragment.newInstance(
            GenericFormFragment().Model(
                apiCall,
                NBUrlHandler.RequestPath.SEND_VACCINATION_FORM_ITEM_MULTI_PART,
                null,
                formatList,
                MediaSource.Vaccination.name,
                null,
                true,
                null
            )
        ).apply {
            // Hands the built form fragment to the global navigation action.
            NBVariables.onGlobalAction.OnNavigateTo(this!!)
        }
    }

    /**
     * The view model is created and observed before the base view is built, so the list request is
     * already running when the layout appears.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        /**
         * Initialize view models
         */
        initViewModels()

        /**
         * Observe view models
         */
        observeViewModels()

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
    }

    /**
     * Replaces the selected model. The view model only sees it if this runs before `onCreateView`,
     * but `onClick` reads it at click time, so the form ids follow the latest child.
     */
    override fun setChild(child: Child) {
        selectedUserObjectModel = UserObjectModel<Any>(
                child.id,
                child.displayName,
                child.profileImageUrl,
                child.InstitutionId
        )
    }

    override fun setupToolbar() {
        // The add button reuses `onClick` with no view, which opens an empty form.
        mToolbar.registerRightButton(object : MenuTopbar.OnMenuRightClicked {
            override fun onMenuRightClick() {

                /**
                 * Create a new item
                 */
                onClick(null)


            }
        }, MenuTopbar.MenuButtonType.ADD)
    }
}
