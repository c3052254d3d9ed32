/*
 * Shows a child's medical results as a list grouped by state, and opens forms to view or add them.
 * setChild, or onCreate from the stored arguments, sets the selected child. onViewCreated then
 * sets up the toolbar, builds the list observer and creates the view model, whose
 * medicalResultList feeds that observer. Tapping a row opens that result's form. The toolbar add
 * button calls onClick(null), which loads the result types and then either opens a new form
 * directly or asks the user to choose a type. Both paths end in navigationToForm, which fills the
 * placeholders and navigates.
 */
package dk.velberel.bnet.area.medicalresult

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewmodel.CreationExtras
import com.velberel.nemborn_shared.adaptors.FormListItemModelWrapper
import com.velberel.nemborn_shared.api.NBUrlHandler.FormatTypes
import com.velberel.nemborn_shared.api.NBUrlHandler.RequestPath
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
import com.velberel.nemborn_shared.utils.translation.TranslationManager
import com.velberel.nemborn_shared.views.CustomIconValueView
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import dk.velberel.bnet.Interfaces.ChildConsumer
import dk.velberel.bnet.R
import dk.velberel.bnet.area.medicalresult.viewmodel.MedicalResultViewModel
import dk.velberel.bnet.utils.Alert.AlertManager
import java.io.Serializable

/**
 * ctx is optional and goes to the base list fragment; newInstance always supplies one.
 */
class MedicalResultListFragment(ctx: Context? = null) : BaseGenericFormListFragment(ctx),
    ChildConsumer {

    /**
     * Set in initViewModels; requestMedicalResultTypes dereferences it with !!.
     */
    private var mViewModel: MedicalResultViewModel? = null
    /**
     * The selected child as a UserObjectModel, set by setChild; navigationToForm reads the child
     * id from it with !!, so it throws if no child was set.
     */
    private var selectedUserObjectModel:UserObjectModel<*>? = null
    private var mMedicalResultListItemObserver: Observer<RequestResponseResource<List<FormListItemModel>>>? = null
    private var mMedicalResultTypesObserver: Observer<RequestResponseResource<List<FormListItemModel>>>? = null

    private var mEmptyModelObserver: Observer<CustomEmptyListModel<*>>? = null

    companion object {
        @JvmStatic
        fun newInstance(ctx: Context): MedicalResultListFragment {
            return MedicalResultListFragment(ctx)

        }
    }

    override fun getDefaultViewModelCreationExtras(): CreationExtras {
        return CreationExtras.Empty
    }

    override fun initViewModels() {
        mViewModel = ViewModelProviders.of(this).get(MedicalResultViewModel::class.java)
        // Passes the child set through onCreate or setChild; if neither ran, the view model gets
        // null.
        mViewModel!!.init(selectedUserObjectModel)
        // The observer is bound to viewLifecycleOwner, so updates stop when the view is destroyed.
        mViewModel!!.medicalResultList.observe(viewLifecycleOwner,mMedicalResultListItemObserver!!)
    }

    private fun initObservers() {
        mMedicalResultListItemObserver = Observer<RequestResponseResource<List<FormListItemModel>>> { resource ->
            NBVariables.onGlobalAction.OnDismissProgress()
            // Progress is dismissed on every emission and shown again only for LOADING, so the
            // indicator follows the latest status.
            when(resource.status){
                RepoRequestStatusType.LOADING -> NBVariables.onGlobalAction.OnPresentProgress()
                RepoRequestStatusType.SUCCESS -> {

                    // Null or empty data shows the empty-list view instead of rows; a non-empty
                    // list hides it after the rows are built.
                    if(resource.data != null && resource.data!!.isNotEmpty()){
                        handleListItemsRecieved(resource.data!!)
                        emptyListView.setModel(CustomEmptyListModel<Any>(false))
                    }else{
                        emptyListView.setModel(CustomEmptyListModel<Any>(true))
                    }
                }
                // An error and a missing status are handled the same way, through
                // resetFormWithError.
                RepoRequestStatusType.ERROR, null -> resetFormWithError()
                else -> {}
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar();
        // initObservers must run before initViewModels, which subscribes
        // mMedicalResultListItemObserver with !! and would throw if it were still null.
        initObservers()
        initViewModels()

    }

    private fun handleListItemsRecieved(items: List<FormListItemModel>) {
        // mutableMapOf keeps insertion order, so groups appear in the order their state is first
        // met; for example, states Pending, Approved, Pending give a Pending header, items 1 and
        // 3, then an Approved header and item 2.
        val groupedByState = mutableMapOf<ListObjectState,ArrayList<FormListItemModelWrapper>>()
        items.forEach {
            // Items without metadata are left out; the metadata is JSON whose State field gives
            // the ListObjectState used as the group key.
            it.metadata?.let { metadata ->
                val processedMetadata = Gson().fromJson(metadata,GenericListItemAdditionalData::class.java)

                if(groupedByState.containsKey(processedMetadata.state)){
                    groupedByState[processedMetadata.state]?.let { listForState ->
                        listForState.add(FormListItemModelWrapper(processedMetadata.state.getTranslation(ctx),it,false))
                        groupedByState[processedMetadata.state] = listForState
                    }
                }else{
                    groupedByState[processedMetadata.state] = arrayListOf(FormListItemModelWrapper(processedMetadata.state.getTranslation(ctx),it,false))
                }
            }

        }
        val finalList = arrayListOf<FormListItemModelWrapper>()
        // Each group starts with a header row that has the state label, no item and true; item
        // rows carry their model and false.
        groupedByState.keys.forEach { key ->
            finalList.add(FormListItemModelWrapper(key.getTranslation(ctx),null,true))
            groupedByState[key]?.forEach {
                finalList.add(it)
            }
        }
        initAdapterWithHeaders(finalList)
    }


    override fun onClick(v: View?) {
        if (v is CustomIconValueView) {
            val item = v.containerModel
            if (item.associatedDataModel is FormListItemModel) {
                // An existing result opens with "0" as the type and the result's id as the form
                // id, the reverse of a new form.
                navigationToForm("0", (item.associatedDataModel as FormListItemModel).id)
            }
        }else if(v == null){
            requestMedicalResultTypes()
        }
    }

    private fun requestMedicalResultTypes() {
        mMedicalResultTypesObserver = Observer<RequestResponseResource<List<FormListItemModel>>> { listResource ->
            NBVariables.onGlobalAction.OnDismissProgress()
            when (listResource.status) {
                RepoRequestStatusType.LOADING -> NBVariables.onGlobalAction.OnPresentProgress()
                // One type opens its new form at once, several types ask the user first, and an
                // empty or null list does nothing.
                RepoRequestStatusType.SUCCESS -> if (listResource.data?.size == 1) {
                    navigationToForm(listResource.data!![0].id, null)
                } else if ((listResource.data?.size ?: 0) > 1) {
                    showChooseTypeDialog(listResource.data!!)
                }
                RepoRequestStatusType.ERROR -> AlertManager.showErrorCode(context,
                    AlertManager.ErrorCode.MEDICAL_RESULT_TYPES_FAILED)
                else -> {}
            }
        }
        mViewModel!!.medicalResultTypes.observe(viewLifecycleOwner,mMedicalResultTypesObserver!!)
    }

    fun showChooseTypeDialog(list: List<FormListItemModel>) {
        val title = getString(R.string.generic_form_medical_result_choose_type_title)
        val map: HashMap<String, FormListItemModel> = HashMap<String, FormListItemModel>()
        for (model in list) {
            // Labels are translated through TranslationManager, with displayName as the fallback.
            // The HashMap is keyed by label, so two types with the same label keep only the last.
            // The options follow HashMap order, not list order.
            map[TranslationManager.getStringResourceByName(model.displayName, ctx) ?: model.displayName] = model
        }
        val options = map.keys.toTypedArray()
        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(context)
        alertDialog.setTitle(title)


        // which is the index into options, so the chosen label maps back to its model and that
        // type's id.
        val listener: DialogInterface.OnClickListener = DialogInterface.OnClickListener { _, which ->
            navigationToForm(map[options[which]]!!.id, null)
        }

        alertDialog.setItems(options, listener)
        val dialog: AlertDialog = alertDialog.create()
        dialog.show()
    }

    fun navigationToForm(resultType: String, formId: String?) {
        val placeholderMap = HashMap<FormatTypes, String>()
        // Throws if no child was selected, because of the !!.
        placeholderMap[FormatTypes.ChildObjectId] = selectedUserObjectModel!!.userObjectId.toString()
        placeholderMap[FormatTypes.Type] = resultType
        val formPath = RequestPath.GET_MEDICAL_RESULT_FORM
        // A new result has no form id yet, so "0" is used; for example, type "5" with a null
        // formId gives Type=5 and FormId=0.
        if (formId == null) {
            placeholderMap[FormatTypes.FormId] = "0"
        } else {
            placeholderMap[FormatTypes.FormId] = formId
        }
        val fragment: GenericFormFragment = GenericFormFragment.newInstance(
            GenericFormFragment().Model(
                formPath,
                RequestPath.SEND_MEDICAL_RESULT_FORM_ITEM_MULTI_PART,
                null,
                placeholderMap,
                MediaSource.MedicalResults.name,
                null,
                true,
                null
            )
        )
        // Navigation is handed to the global action handler along with the built fragment.
        NBVariables.onGlobalAction.OnNavigateTo(fragment)
    }

    /**
     * Restores the child stored by setChild, so the selection survives the fragment being
     * recreated from its arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (arguments?.getSerializable("child") as Child?)?.let { setChild(it) }
    }

    override fun setChild(child: Child) {
        // Replaces any existing arguments with a bundle that holds only the child, which onCreate
        // reads back.
        arguments = Bundle().apply { putSerializable("child", child) }
        // Copies the id, display name, profile image URL and institution id into the model that
        // navigationToForm and the view model use.
        selectedUserObjectModel = UserObjectModel<Any>(
            child.id,
            child.displayName,
            child.profileImageUrl,
            child.InstitutionId
        )
    }

    private fun init(userObjectModel: UserObjectModel<*>) {
        selectedUserObjectModel = userObjectModel
    }

    override fun setupToolbar() {
        // The add button reuses onClick with a null view to start a new result.
        mToolbar.registerRightButton(
            { onClick(null) },
            MenuTopbar.MenuButtonType.ADD
        )
        mToolbar.setTitle(ctx.getString(R.string.menu_item_title_medical_results))
    }

    /**
     * Parsed from each list item's metadata; only the State field is read.
     */
    data class GenericListItemAdditionalData(
        @SerializedName("State")
        val state: ListObjectState
    ) : Serializable

    /**
     * Each value's name must match the State string in the metadata for Gson to map it.
     */
    enum class ListObjectState{
        Sent,
        Pending,
        Approved,
        Rejected,
        Unknown;
        fun getTranslation(context: Context):String{
            // Sent and Unknown both fall to the else branch and get the unknown label.
            return when(this){

                Pending -> context.resources.getString(R.string.generic_form_medical_result_list_state_pending)
                Approved -> context.resources.getString(R.string.generic_form_medical_result_list_state_approved)
                Rejected -> context.resources.getString(R.string.generic_form_medical_result_list_state_rejected)
                else -> context.resources.getString(R.string.generic_form_medical_result_list_state_unkown)
            }
        }
    }
}
