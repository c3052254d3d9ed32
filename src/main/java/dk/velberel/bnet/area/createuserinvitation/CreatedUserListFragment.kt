/*
 * Shows the created user invitations grouped under state headers, and lets the user open one,
 * start a new one through a type chooser, or swipe a row to delete it. onViewCreated creates the
 * list observer, then the view model, then subscribes it to the list. Results from the view
 * model's LiveData go to static companion handlers that take the fragment explicitly and drive the
 * progress overlay, the list and navigation. selectedUserObjectModel must be set, through
 * setChild, before the view is created, because initViewModels passes it to the view model. A
 * successful delete subscribes to the list again to refresh it.
 */
package dk.velberel.bnet.area.createuserinvitation

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper

import com.velberel.nemborn_shared.adaptors.FormListItemModelWrapper
import com.velberel.nemborn_shared.adaptors.GenericAdapter
import com.velberel.nemborn_shared.api.NBUrlHandler
import com.velberel.nemborn_shared.components.form.BaseGenericFormListFragment
import com.velberel.nemborn_shared.components.form.GenericFormFragment
import com.velberel.nemborn_shared.components.form.elements.CustomEmptyListModel
import com.velberel.nemborn_shared.components.form.elements.imagetitle.CustomGenericIconValueModel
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
import dk.velberel.bnet.area.createuserinvitation.viewmodel.CreateUserViewModel
import dk.velberel.bnet.utils.Alert.AlertManager

import java.io.Serializable

import unnamed.SwipeHelper

class CreatedUserListFragment(ctx: Context) : BaseGenericFormListFragment(ctx), ChildConsumer {
    /**
     * Builds the model that initViewModels later passes to the view model, so it only affects the
     * query if it runs before onViewCreated.
     */
    override fun setChild(child: Child) {
        selectedUserObjectModel = UserObjectModel<Any>(child.id, child.displayName, child.profileImageUrl, child.InstitutionId)
    }

    /**
     * Parsed with Gson from each list item's metadata JSON, using the keys "State" and "UserId".
     * The state decides the item's group and header, and userId is what the swipe delete sends.
     */
    data class GenericListItemAdditionalData(
        @SerializedName("State")
        val state: ListObjectState,
        @SerializedName("UserId")
        val userId: String
    ): Serializable

    enum class ListObjectState {
        Sent,
        Pending,
        Approved,
        Rejected,
        Unknown;

        /**
         * Sent has no branch of its own, so it shares the else string with Unknown.
         */
        fun getTranslation(context: Context): String{
            return when(this){
                Pending -> context.resources.getString(R.string.generic_form_create_user_list_state_pending)
                Approved -> context.resources.getString(R.string.generic_form_create_user_list_state_approved)
                Rejected -> context.resources.getString(R.string.generic_form_create_user_list_state_rejected)
                else -> context.resources.getString(R.string.generic_form_create_user_list_state_unkown)
            }
        }
    }

    /**
     * Stays null unless setChild or init ran first, and is passed to the view model as it is.
     */
    private var selectedUserObjectModel: UserObjectModel<*>? = null

    companion object{
        private fun onToolbarAddPressed(fragment: CreatedUserListFragment){
            fragment.onClick(null)
        }

        /**
         * Progress is dismissed on every emission, and only LOADING presents it again, so the
         * spinner shows only while loading. On success, exactly one type opens the create form
         * straight away with that type's id and no formId. Two or more open the chooser. Null or
         * empty data does nothing.
         */
        private fun onTypesResult(fragment: CreatedUserListFragment, listResource: RequestResponseResource<List<FormListItemModel>>){
            NBVariables.onGlobalAction.OnDismissProgress()
            when(listResource.status){
                RepoRequestStatusType.SUCCESS -> {
                    if(listResource.data?.size == 1){
                        fragment.navigationToForm(listResource.data!![0].id, null)
                    }
                    else{
                        if((listResource.data?.size ?: 0) > 1){
                            fragment.showChooseTypeDialog(listResource.data!!)
                        }
                    }
                }
                RepoRequestStatusType.ERROR -> {
                    AlertManager.showErrorCode(fragment.getContext(), AlertManager.ErrorCode.MEDICAL_RESULT_TYPES_FAILED)
                }
                RepoRequestStatusType.LOADING -> {
                    NBVariables.onGlobalAction.OnPresentProgress()
                }
                else -> {}
            }
        }

        /**
         * Empty or null data still clears the adapter through handleListItemsRecieved(emptyList())
         * and turns the empty-list model on (true). Data with items turns it off. A null status is
         * treated like ERROR and resets the form.
         */
        private fun onListItemsResult(fragment: CreatedUserListFragment, resource: RequestResponseResource<List<FormListItemModel>>){
            NBVariables.onGlobalAction.OnDismissProgress()
            when(resource.status){
                RepoRequestStatusType.SUCCESS -> {
                    if(resource.data == null || resource.data!!.isEmpty()){
                        fragment.handleListItemsRecieved(emptyList())
                        fragment.emptyListView.setModel(CustomEmptyListModel<Any>(true))
                    }
                    else{
                        fragment.handleListItemsRecieved(resource.data!!)
                        fragment.emptyListView.setModel(CustomEmptyListModel<Any>(false))
                    }
                }
                RepoRequestStatusType.ERROR -> {
                    fragment.resetFormWithError()
                }
                RepoRequestStatusType.LOADING -> {
                    NBVariables.onGlobalAction.OnPresentProgress()
                }
                null -> {
                    fragment.resetFormWithError()
                }
                else -> {}
            }

        }

        /**
         * Only the exact data string "true" triggers a refresh, by observing getList() again with
         * the same list observer. Any other data, including null, leaves the list as it was and
         * shows no message.
         */
        private fun onDeleteResult(fragment: CreatedUserListFragment, deleted: RequestResponseResource<String>){
            NBVariables.onGlobalAction.OnDismissProgress()
            if(deleted.data == "true"){
                fragment.mViewModel!!.getList().observe(fragment.viewLifecycleOwner, fragment.mListItemObserver!!)
            }
        }

        @JvmStatic
        fun newInstance(ctx: Context): CreatedUserListFragment {
            return CreatedUserListFragment(ctx)
        }

        /**
         * The index i comes from the same keys array that was shown in the dialog, so listItems[i]
         * always maps back to a model in choices.
         */
        private fun onChooseTypeSelected(listItems: Array<String>, choices: HashMap<String, FormListItemModel>, fragment: CreatedUserListFragment, di: DialogInterface, i: Int){
            fragment.navigationToForm(choices[listItems[i]]!!.id, null)
        }
    }

    /**
     * Built for one adapter position at swipe time. On click it reads the item at that position
     * again, ignores header rows, and parses the row's metadata to get the userId it deletes.
     */
    private fun deleteButton(position: Int): SwipeHelper.UnderlayButton{
        return SwipeHelper.UnderlayButton(
            ctx,
            "Delete",
            14.0f,
            android.R.color.holo_red_light,
            null,
            object : SwipeHelper.UnderlayButtonClickListener {
                override fun onClick() {
                    if(mRecycleView.adapter is GenericAdapter<*>){
                        val wrapper = ((mRecycleView.adapter as GenericAdapter<*>).getItem(position) as FormListItemModelWrapper)
                        if(wrapper.isHeader) return
                        val gson = Gson()
                        val data = gson.fromJson(wrapper.item?.metadata, GenericListItemAdditionalData::class.java)
                        requestDeleteUser(data.userId)

                    }
                }
            }
        )
    }

    /**
     * Groups items by state in a LinkedHashMap, so groups appear in the order each state first
     * occurs, and items keep their order inside each group. Items whose metadata is null are
     * dropped. For example, states [Pending, Approved, Pending] give Pending header, item 1, item
     * 3, Approved header, item 2.
     */
    private fun handleListItemsRecieved(items: List<FormListItemModel>){
        val extractedObjects = linkedMapOf<ListObjectState, ArrayList<FormListItemModelWrapper>>()
        items.forEach {
            if(it.metadata != null){
                val gson = Gson()
                val data = gson.fromJson(it.metadata, GenericListItemAdditionalData::class.java)
                if(!extractedObjects.containsKey(data.state)){
                    extractedObjects[data.state] = arrayListOf()
                }
                extractedObjects[data.state]!!.add(FormListItemModelWrapper(data.state.getTranslation(ctx), it, false))
            }
        }
        val finalCollection = arrayListOf<FormListItemModelWrapper>()
        extractedObjects.keys.forEach {
            // Header wrappers carry the translated state, no item, and isHeader true. Swipe and
            // delete rely on that flag to skip these rows.
            finalCollection.add(FormListItemModelWrapper(it.getTranslation(ctx), null, true))
            if(extractedObjects.containsKey(it)){
                extractedObjects[it]!!.forEach {
                   finalCollection.add(it)
                }
            }
        }
        initAdapterWithHeaders(finalCollection)
    }

    /**
     * Created in onViewCreated. Every method that uses it dereferences it with !!, so it must only
     * be used after the view is created.
     */
    private var mViewModel: CreateUserViewModel? = null
    /**
     * Replaced on each requestTypes call. Each call also adds one more observation on the LiveData
     * that the view model returns.
     */
    private var mTypesObserver: Observer<RequestResponseResource<List<FormListItemModel>>>? = null
    private var mListItemObserver: Observer<RequestResponseResource<List<FormListItemModel>>>? = null
    private var mDeleteObserver: Observer<RequestResponseResource<String>>? = null
    private var mEmptyModelObserver: Observer<CustomEmptyListModel<*>?>? = null

    private fun init(userObjectModel: UserObjectModel<*>){
        this.selectedUserObjectModel = userObjectModel
    }

    override fun setupToolbar() {
        // The add button goes through onClick(null), which requests the types and then either
        // navigates or shows the chooser.
        mToolbar.registerRightButton({ onToolbarAddPressed(this) }, MenuTopbar.MenuButtonType.ADD)
        mToolbar.setTitle(ctx.getString(R.string.menu_item_title_create_user_invitation))
    }

    private fun requestDeleteUser(userId: String){
        // The observer is tied to viewLifecycleOwner, so results that arrive after the view is
        // destroyed are not delivered.
        mDeleteObserver = Observer<RequestResponseResource<String>> { onDeleteResult(this, it) }
        mViewModel!!.deleteUserInvitation(userId).observe(viewLifecycleOwner, mDeleteObserver!!)
    }

    private fun requestTypes(){
        mTypesObserver = Observer<RequestResponseResource<List<FormListItemModel>>> { onTypesResult(this, it) }
        val namespace = mViewModel!!.getTypes()
        namespace.observe(this.viewLifecycleOwner, mTypesObserver!!)
    }

    /**
     * With no formId it opens the create template, with resultType as the Type path value. With a
     * formId it opens the existing form, and resultType is not used. For example, onClick passes
     * "0", which is ignored because a formId is present. Both paths submit through the same
     * multipart send path.
     */
    fun navigationToForm(resultType: String, formId: String?){
        val paths = hashMapOf<NBUrlHandler.FormatTypes, String>()
        val templatePath: NBUrlHandler.RequestPath
        if(formId == null){
            paths[NBUrlHandler.FormatTypes.Type] = resultType
            templatePath = NBUrlHandler.RequestPath.GET_CREATE_USER_FORM
        }
        else{
            templatePath = NBUrlHandler.RequestPath.GET_CREATE_USER_FORM_OPEN
            paths[NBUrlHandler.FormatTypes.FormId] = formId
        }

        val navigationFragment = GenericFormFragment.newInstance(GenericFormFragment().Model(
            templatePath,
            NBUrlHandler.RequestPath.SEND_CREATE_USER_FORM_ITEM_MULTI_PART,
            null,
            paths,
            MediaSource.Unknown.name,
            null,
            true,
            null
        ))
        NBVariables.onGlobalAction.OnNavigateTo(navigationFragment)
    }

    /**
     * A row tap opens that row's form only when its associated model is a FormListItemModel.
     * Clicks on any other view do nothing.
     */
    override fun onClick(v: View?) {
        if(v is CustomIconValueView){
            val containerModel = v.getContainerModel()
            if(containerModel.getAssociatedDataModel() is FormListItemModel){
                navigationToForm("0", (containerModel.getAssociatedDataModel() as FormListItemModel).id)
            }
        }
        else if(v == null){
            // Toolbar add button: pick the type of the new form
            requestTypes()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initObservers must run before initViewModels, because initViewModels dereferences
        // mListItemObserver with !!. The swipe helper is attached last, once the recycler view is
        // in place.
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        initObservers()
        initViewModels()
        setupSwipe()
    }

    private fun setupSwipe(){
        val swipe = object : SwipeHelper(mRecycleView) {
            override fun instantiateUnderlayButton(position: Int): List<UnderlayButton> {
                // Header rows get no underlay buttons, so only invitation rows can be swiped to
                // delete. Every adapter item is cast to FormListItemModelWrapper.
                return if(mRecycleView.adapter is GenericAdapter<*> && !((mRecycleView.adapter as GenericAdapter<*>).getItem(position) as FormListItemModelWrapper).isHeader){
                    listOf(
                        deleteButton(position)
                    )
                }
                else{
                    emptyList()
                }
            }
        }

        val itemTouchHelper = ItemTouchHelper(swipe)
        itemTouchHelper.attachToRecyclerView(mRecycleView)
    }

    private fun initObservers(){
        mListItemObserver = Observer<RequestResponseResource<List<FormListItemModel>>> { onListItemsResult(this, it) }
    }

    override fun initViewModels() {
        // The view model is scoped to the fragment, but init and the list subscription run on
        // every view creation with the current selectedUserObjectModel.
        mViewModel = ViewModelProviders.of(this).get(CreateUserViewModel::class.java)
        mViewModel!!.init(selectedUserObjectModel)
        mViewModel!!.getList().observe(viewLifecycleOwner, mListItemObserver!!)
    }

    fun showChooseTypeDialog(list: List<FormListItemModel>){
        val dialogMessage = getString(R.string.generic_form_create_user_type_title)
        // Keyed by translated name (the display name itself when no string resource has that name),
        // so types sharing a translation collapse to the last one. The chooser follows HashMap key
        // order, not the order of the list.
        val map = hashMapOf<String, FormListItemModel>()

        list.forEach {
            // A null or empty translation falls back to the raw display name.
            map[TranslationManager.getStringResourceByName(it.displayName, ctx)?.ifEmpty { null } ?: it.displayName] = it
        }
        val listItems = map.keys.toTypedArray()
        val selectDialog = AlertDialog.Builder(context)
        selectDialog.setTitle(dialogMessage)
        // The dialog shows listItems in array order, which follows the HashMap's key order, so the
        // clicked index matches the same array used for the lookup.
        selectDialog.setItems(listItems, DialogInterface.OnClickListener { di, i ->
            onChooseTypeSelected(listItems, map, this, di, i)
        })
        selectDialog.create().show()
    }
}
