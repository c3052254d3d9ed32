/*
 * Shows a selected child's contract-signing forms, grouped into sections by state, and opens a
 * generic form screen when an entry is clicked. The child is stored through newInstance or
 * setChild, which call init. onCreateView builds the view model for that child and observes its
 * list event. Each onResume asks for the list again. The observer turns each response into an
 * empty view, an error reset, a progress indicator or a list with headers. onClick reads the
 * stored child to build the request parameters and the screen model it navigates to.
 */
package dk.velberel.bnet.area.genericform.fragments.contractsigning

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.velberel.nemborn_shared.adaptors.FormListItemModelWrapper
import com.velberel.nemborn_shared.api.NBUrlHandler
import com.velberel.nemborn_shared.components.form.BaseGenericFormListFragment
import com.velberel.nemborn_shared.components.form.GenericFormFragment
import com.velberel.nemborn_shared.components.form.elements.CustomEmptyListModel
import com.velberel.nemborn_shared.components.form.interfaces.OnFormSuccess
import com.velberel.nemborn_shared.components.form.models.FormListItemModel
import com.velberel.nemborn_shared.initsdk.NBVariables
import com.velberel.nemborn_shared.models.Child
import com.velberel.nemborn_shared.models.MediaSource
import com.velberel.nemborn_shared.models.UserObjectModel
import com.velberel.nemborn_shared.utils.repo.RepoRequestStatusType
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource
import com.velberel.nemborn_shared.views.CustomIconValueView
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import dk.velberel.bnet.Interfaces.ChildConsumer
import dk.velberel.bnet.R
import dk.velberel.bnet.models.profile.Profile
import dk.velberel.bnet.utils.ConfigUtils
import dk.velberel.bnet.viewmodels.FormViewModelFactory
import dk.velberel.bnet.viewmodels.contractsigning.ContractSigningViewModel

import java.io.Serializable

import kotlin.jvm.JvmStatic

class ContractSigningFormListFragment (ctx: Context? = null): BaseGenericFormListFragment(ctx), ChildConsumer {
    private val TAG = "generic_form"

    /**
     * The factory receives selectedUserObjectModel, so the child must already be set when this
     * runs.
     */
    override fun initViewModels() {
        viewModel =
            ViewModelProviders.of(this, FormViewModelFactory(selectedUserObjectModel)).get(
                ContractSigningViewModel::class.java)
    }

    /**
     * Assigned in initViewModels from onCreateView, and read in onResume and by the observer
     * wiring after that.
     */
    private lateinit var viewModel: ContractSigningViewModel

    private fun observeViewModels() {
        viewModel.getContractSigningLiveEvent.observe(this, contractItemObserver)
    }

    /**
     * An item is dropped if its metadata is null or its parsed state is null. Gson leaves state
     * null when "State" is missing or names no enum constant. Example: states Pending, Sent,
     * Pending give header Sent, item 2, header Pending, item 1, item 3.
     */
    private fun handleListItemsRecieved(items: List<FormListItemModel>) {
        // An EnumMap keeps the enum declaration order, so the sections appear in state order.
        // The items within each section keep the order they arrived in.
        val groupedMap = java.util.EnumMap<ListObjectState, ArrayList<FormListItemModelWrapper>>(ListObjectState::class.java)
        for (item in items) {
            if (item.metadata != null) {
                // A new Gson instance is created for every item, and metadata must be JSON with a
                // "State" key.
                val model = Gson().fromJson(
                    item.metadata,
                    ContractListItemAdditionalData::class.java
                )
                // Unrecognised states are skipped rather than mapped to Unknown.
                if (model.state != null) {
                    if (groupedMap.keys.contains(model.state)) {
                        groupedMap[model.state]?.let {
                            it.add(
                                FormListItemModelWrapper(
                                    model.state.getTranslation(ctx),
                                    item,
                                    false
                                )
                            )
                            groupedMap[model.state] = it
                        }
                    } else {
                        val newList = ArrayList<FormListItemModelWrapper>()
                        newList.add(
                            FormListItemModelWrapper(
                                model.state.getTranslation(ctx),
                                item,
                                false
                            )
                        )
                        groupedMap[model.state] = newList
                    }
                }
            }
        }

        // Flattens the map into one list: a header wrapper (no item, flag true) for each state,
        // followed by that state's items (flag false).
        val wrappedList = ArrayList<FormListItemModelWrapper>()
        for (state in groupedMap.keys) {
            wrappedList.add(FormListItemModelWrapper(state.getTranslation(ctx), null, true))
            groupedMap[state]?.let {
                for (item in it) {
                    wrappedList.add(item)
                }
            }
        }

        this.initAdapterWithHeaders(wrappedList)

    }

    /**
     * Every emission first dismisses the progress indicator, and only LOADING shows it again, so
     * it stays up only while a request runs.
     */
    private val contractItemObserver: Observer<RequestResponseResource<List<FormListItemModel>>> =
        Observer { resource ->
            val onGlobalAction = NBVariables.onGlobalAction
            onGlobalAction.OnDismissProgress()
            when (resource.status) {
                RepoRequestStatusType.SUCCESS -> {
                    val items = resource.data
                    // A null or empty result shows the empty view and does not re-initialise the
                    // adapter.
                    if (items == null || items.isEmpty()) {
                        emptyListView.setModel(CustomEmptyListModel<Any>(true))
                    } else {
                        handleListItemsRecieved(items)
                        emptyListView.setModel(CustomEmptyListModel<Any>(false))
                    }
                }

                RepoRequestStatusType.ERROR -> {
                    resetFormWithError()
                }

                RepoRequestStatusType.LOADING -> {
                    onGlobalAction.OnPresentProgress()
                }

                // A missing status is handled the same way as ERROR.
                null -> {
                    resetFormWithError()
                }
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // initViewModels must come before observeViewModels, because observing reads the lateinit
        // viewModel.
        initViewModels()
        observeViewModels()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Asks for the list on every resume, so it reloads when the user comes back from a form.
        viewModel.getContractSigningItemList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
    }

    /**
     * This must be set through newInstance or setChild before initViewModels runs. Otherwise
     * reading the lateinit property throws. Its ids, name and picture are kept in the arguments,
     * from which onCreate sets it when the system recreates the fragment.
     */
    private lateinit var selectedUserObjectModel: UserObjectModel<*>
    /**
     * Replaces any existing arguments with a new bundle holding the four values that onCreate
     * reads back.
     */
    private fun init(userObjectModel: UserObjectModel<*>) {
        this.selectedUserObjectModel = userObjectModel
        arguments = Bundle().apply {
            putInt("userObjectId", userObjectModel.userObjectId)
            putString("name", userObjectModel.name)
            putString("profileImageUrl", userObjectModel.profileImageUrl)
            putInt("institutionObjectId", userObjectModel.institutionObjectId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // A model that newInstance or setChild already set is kept. For a missing name the rebuild
        // uses an empty string, and Bundle.getInt gives 0 for a missing id.
        if (!::selectedUserObjectModel.isInitialized && args != null)
            init(UserObjectModel<Any>(args.getInt("userObjectId"), args.getString("name") ?: "", args.getString("profileImageUrl"), args.getInt("institutionObjectId")))
    }

    /**
     * Opens the generic form screen for this child. A CustomIconValueView click opens the form by
     * id, and any other view opens the plain contract-signing form.
     */
    override fun onClick(v: View?) {
        var pathType = NBUrlHandler.RequestPath.GET_CONTRACT_SIGNING_FORM
        val urlMap = HashMap<NBUrlHandler.FormatTypes, String>()
        urlMap[NBUrlHandler.FormatTypes.ChildObjectId] = selectedUserObjectModel.userObjectId.toString()
        urlMap[NBUrlHandler.FormatTypes.InstitutionObjectId] = selectedUserObjectModel.institutionObjectId.toString()

        // contractFeedbackModel is non-null only when the clicked view carries a FormListItemModel
        // and the child has the CONTRACT_FEEDBACK feature.
        val contractFeedbackModel = if (v is CustomIconValueView) {
            pathType = NBUrlHandler.RequestPath.GET_CONTRACT_SIGNING_FORM_WITH_ID
            val associatedModel = v.containerModel.associatedDataModel
            if (associatedModel is FormListItemModel) {
                // Takes the first component of the FormListItemModel data class, which becomes
                // FormId here and ObjectId in the feedback map.
                val (uniqueId) = associatedModel
                urlMap[NBUrlHandler.FormatTypes.FormId] = uniqueId
                if (Profile.getInstance().doesChildHasAccess(
                        selectedUserObjectModel.userObjectId, ConfigUtils.CustomerFeatureType.CONTRACT_FEEDBACK)) {
                        val feedbackMap = NBUrlHandler.getPlaceholderMap()!!.apply {
                            this[NBUrlHandler.FormatTypes.ChildObjectId] = selectedUserObjectModel.userObjectId.toString()
                            this[NBUrlHandler.FormatTypes.InstitutionObjectId] = selectedUserObjectModel.institutionObjectId.toString()
                            this[NBUrlHandler.FormatTypes.ObjectId] = uniqueId
                        }
                        GenericFormFragment().Model(
                        NBUrlHandler.RequestPath.CONTRACT_FEEDBACK_FORM,
                        NBUrlHandler.RequestPath.CONTRACT_FEEDBACK_SUBMIT,
                        NBUrlHandler.RequestPath.CONTRACT_FEEDBACK_UPDATE,
                        feedbackMap,
                        MediaSource.None.name,
                        null,
                        false,
                        null
                    ).apply {
                        // After a successful feedback submission, navigates back three times.
                        this.onFormSuccess = object : OnFormSuccess { override fun onFormSuccess() {
                            NBVariables.onGlobalAction.apply {
                                this.OnNavigateBack()
                                this.OnNavigateBack()
                                this.OnNavigateBack()
                            }
                        } }
                    }
                } else null
            } else null
        } else {
            v!!.id
            null
        }

        // The multi-part submit path is always used, with no update path. Only the pathType and
        // the feedback model change with the clicked view.
        val model = GenericFormFragment().Model(
            pathType,
            NBUrlHandler.RequestPath.SEND_CONTRACT_SIGNING_FORM_ITEM_MULTI_PART,
            null,
            urlMap,
            MediaSource.Contract.name,
            null,
            true,
            null).apply {
            this.contractFeedbackModel = contractFeedbackModel
            // Set from the CONTRACT_DIGITAL_SIGNATURE_ONLLY feature access for this child.
            this.onlyDigitallySignature = Profile.getInstance().doesChildHasAccess(
                selectedUserObjectModel.userObjectId,
                ConfigUtils.CustomerFeatureType.CONTRACT_DIGITAL_SIGNATURE_ONLLY)
        }

        // The !! throws if newInstance returns null.
        NBVariables.onGlobalAction.OnNavigateTo(GenericFormFragment.newInstance(model)!!)
    }

    /**
     * Turns the Child into a UserObjectModel and stores it through init. It has to run before
     * onCreateView for the view model to get this child.
     */
    override fun setChild(child: Child) {
        init(UserObjectModel<Any>(
            child.id,
            child.displayName,
            child.profileImageUrl,
            child.InstitutionId
        ))
    }

    companion object {
        @JvmStatic
        fun newInstance(userObjectModel: UserObjectModel<*>, ctx: Context): ContractSigningFormListFragment {
            // The context is passed to the base constructor and is used later by getTranslation
            // for the section headers.
            val fragment = ContractSigningFormListFragment(ctx)
            fragment.init(userObjectModel)
            return fragment
        }
    }

    /**
     * Left empty, so the call in onViewCreated leaves the toolbar unchanged.
     */
    override fun setupToolbar() {
    }

    /**
     * The declaration order sets the order of sections in the list, because the grouping uses an
     * EnumMap.
     */
    enum class ListObjectState {
        Sent,
        Pending,
        Approved,
        Rejected,
        Unknown;


        /**
         * Each state maps to its own string resource, and the else branch covers Unknown.
         */
        fun getTranslation(context: Context): String {
            return when (this) {
                Sent -> context.resources.getString(R.string.generic_form_contract_list_state_sent)
                Pending -> context.resources.getString(R.string.generic_form_contract_list_state_pending)
                Approved -> context.resources.getString(R.string.generic_form_contract_list_state_approved)
                Rejected -> context.resources.getString(R.string.generic_form_contract_list_state_rejected)
                else -> context.resources.getString(R.string.generic_form_contract_list_state_unknown)
            }
        }
    }

    /**
     * Parsed from each item's metadata JSON. Gson matches the "State" value to the enum constant
     * by exact name, for example "Approved".
     */
    data class ContractListItemAdditionalData(
        @SerializedName("State")
        val state: ListObjectState): Serializable
}
