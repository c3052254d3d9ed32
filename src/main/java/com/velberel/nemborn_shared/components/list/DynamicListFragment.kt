/*
 * Displays a server-described list as form rows and routes row taps to forms, nested lists or PDF
 * downloads. requestObjectList fetches a DynamicListAPIStructure, stores it in listStructure and
 * hands it to makeListModels, which rebuilds formModels and calls reloadForm; the base class reads
 * those rows back through defineForm. defineOnInput then attaches a tap handler to each row based
 * on the row's JSON metadata, and the sort picker asks for the list again from the chosen option's
 * URL. Successful form submissions reload model.listPath. The first request, started in
 * onSetupView, relies on onCreate having already set model from the arguments.
 */
package com.velberel.nemborn_shared.components.list

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.velberel.nemborn_shared.api.NBAPI
import com.velberel.nemborn_shared.api.NBUrlHandler
import com.velberel.nemborn_shared.api.interfaces.onRequestResponse
import com.velberel.nemborn_shared.components.form.FormFragment
import com.velberel.nemborn_shared.components.form.GenericFormFragment
import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel
import com.velberel.nemborn_shared.components.form.elements.icontitlesubtitle.FormViewIconTitleSubtitleModel
import com.velberel.nemborn_shared.components.form.elements.metadata.FormFieldShowTextBodyMeta
import com.velberel.nemborn_shared.components.form.elements.metadata.FormViewPresentationStyle
import com.velberel.nemborn_shared.components.form.elements.multipicker.FormViewMultiplePickerModel
import com.velberel.nemborn_shared.components.form.elements.subheader.FormViewModelSubheader
import com.velberel.nemborn_shared.components.form.elements.textbody.CustomGenericTextBodyModel
import com.velberel.nemborn_shared.components.form.interfaces.FormViewInputChangeType
import com.velberel.nemborn_shared.components.form.interfaces.OnFormSuccess
import com.velberel.nemborn_shared.components.form.models.IconDefinition
import com.velberel.nemborn_shared.components.list.models.DynamicListAPIStructure
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar
import com.velberel.nemborn_shared.components.stringpicker.FormPickerStringDialog
import com.velberel.nemborn_shared.initsdk.NBVariables
import com.velberel.nemborn_shared.interfaces.OnGlobalAction
import com.velberel.nemborn_shared.models.MediaSource
import com.velberel.nemborn_shared.models.feed.FeedAttachment
import com.velberel.nemborn_shared.utils.FileAttachmentDownloadManager
import com.velberel.nemborn_shared.utils.alert.NBAlertManager
import com.velberel.nemborn_shared.utils.downloadtask.DownloadTaskException
import com.velberel.nemborn_shared.utils.style.NBStyle
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.File
import java.io.Serializable
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.EnumMap

/**
 * Shows a list fetched from model.listPath as form rows. Each row's tap action is chosen in
 * defineOnInput from the Type field in the item's metadata. The list path is kept in the
 * fragment's arguments, from which onCreate sets the model.
 */
class DynamicListFragment() : FormFragment() {
    /**
     * Reading this before onCreate throws UninitializedPropertyAccessException. It is set from the
     * arguments rather than by the constructor, so it is rebuilt the same way when the fragment is
     * recreated through the no-argument constructor.
     */
    lateinit var model: Model

    /**
     * Only the listPath string is stored. onCreate builds a fresh Model from it, not this
     * instance.
     */
    constructor(model: Model) : this() {
        arguments = Bundle().apply { putString("listPath", model.listPath) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! makes a fragment created without a "listPath" argument throw NullPointerException
        // here.
        model = Model(requireArguments().getString("listPath")!!)
    }

    /**
     * Stays null until the first non-null response. Until then, defineMenu leaves the top bar
     * untouched.
     */
    private var listStructure: DynamicListAPIStructure? = null
    /**
     * makeListModels replaces this with a new list instead of clearing it, and defineForm returns
     * whichever list is current.
     */
    private var formModels: ArrayList<BaseViewContainerModel<*>> = ArrayList()
    private var globalAction: OnGlobalAction = NBVariables.onGlobalAction
    private var ctx: Context = NBVariables.UiContext

    /**
     * Gson parses this from each row's metadata string in defineOnInput. Type picks the tap
     * handler; the path and media source fields are used only by the Form and PDF cases.
     */
    data class ListItemMetadata(
        @SerializedName("Type") val type: ListItemType,
        @SerializedName("Form") val formPath: String?,
        @SerializedName("FormSubmit") val formSubmitPath: String?,
        @SerializedName("FormRefresh") val formRefreshPath: String?,
        @SerializedName("MediaSource") val mediaSource: MediaSource?
    ) : Serializable

    /**
     * Read by handleTypeDynamicPDF, where Path is URL-decoded into the download URL.
     */
    data class MetaListItemDynamicPDF(
        @SerializedName("Type") val type: ListItemType,
        @SerializedName("Path") val path: String?
    )

    /**
     * Read by handleTypeList, where ListPath is decoded into the next fragment's listPath.
     * MediaSource is not read in this class.
     */
    data class MetaListItemShowList(
        @SerializedName("Type") val type: ListItemType,
        @SerializedName("MediaSource") val mediaSource: String?,
        @SerializedName("ListPath") val path: String?
    )

    /**
     * Gson matches the Type string to these constants by name. An unmatched name can leave type
     * null, which defineOnInput handles like Unknown.
     */
    enum class ListItemType {
        PDF,
        Form,
        Unknown,
        PDFDynamic,
        List
    }

    companion object {
        @JvmStatic
        fun newInstance(
            model: Model
        ): DynamicListFragment {
            return DynamicListFragment(model)
        }
    }

    class Model(val listPath: String)

    /**
     * An option without sortUrl does nothing. Otherwise, for example, "a%2Fb%3Fsort%3Dname"
     * decodes to "a/b?sort=name", and the response replaces the whole screen. model.listPath is
     * not changed, so a later form success reloads the unsorted path.
     */
    private fun handleSortingChange(option: DynamicListAPIStructure.SortOption) {
        option.sortUrl?.let { sortUrl ->
            val decodedPath = URLDecoder.decode(sortUrl, "UTF-8")
            requestObjectList(decodedPath)
        }
    }


    override fun defineForm(): List<BaseViewContainerModel<*>> {
        return formModels
    }

    override fun onContainerModelGet(containerModel: BaseViewContainerModel<*>?) {
        System.out.print("")

    }

    /**
     * The view is returned before the response arrives, so it first shows whatever formModels
     * holds at that point (empty on first creation). makeListModels fills it in later.
     */
    override fun onSetupView(inflater: LayoutInflater, container: ViewGroup?): View? {
        globalAction.OnRequestNoOverlay()
        requestObjectList(model.listPath)
        return super.onSetupView(inflater, container)
    }

    /**
     * The add button is shown only for a non-empty create-option list: null or empty hides it, and
     * one or more options makes ADD call onClickCreate.
     */
    override fun defineMenu(menu: MenuTopbar) {
        listStructure?.let {
            menu.title = it.title?.getText(ctx) ?: ""
            val options = it.getCreateOptions()?.isEmpty() ?: true
            if (it.getCreateOptions() != null && !options) {
                menu.rightVisibility = true
                menu.registerRightButton({
                    onClickCreate(it)
                }, MenuTopbar.MenuButtonType.ADD)
            } else {
                menu.rightVisibility = false
            }
        }

    }

    /**
     * Each missing path becomes an empty string before decoding, and a missing media source
     * becomes "Unknown".
     */
    private fun handleTypeForm(listItemMeta: ListItemMetadata) {
        val formPath = URLDecoder.decode(listItemMeta.formPath ?: "", StandardCharsets.UTF_8.name())
        val formSubmitPath = URLDecoder.decode(listItemMeta.formSubmitPath ?: "", StandardCharsets.UTF_8.name())
        val refreshPath = URLDecoder.decode(listItemMeta.formRefreshPath ?: "", StandardCharsets.UTF_8.name())
        val model = GenericFormFragment().Model(formPath, formSubmitPath, refreshPath, listItemMeta.mediaSource?.name ?: "Unknown", null, true, "")
        model.onFormSuccess = object : OnFormSuccess {
            override fun onFormSuccess() {
                // The local val model shadows the fragment property, so the qualifier is needed to
                // reload this list rather than refer to the form model.
                requestObjectList(this@DynamicListFragment.model.listPath)
            }

        }
        globalAction.OnNavigateTo(GenericFormFragment.newInstance(model))

    }

    /**
     * The early return inside the elvis skips navigation when the metadata or its path is missing.
     * Otherwise a new DynamicListFragment is pushed, so lists can nest to any depth.
     */
    private fun handleTypeList(listItem: DynamicListItem) {
        val metadata = listItem.parseMetadataObjct(MetaListItemShowList::class.java)
        val path = URLDecoder.decode(metadata?.path ?: return, "UTF-8")
        globalAction.OnNavigateTo(newInstance(Model(path)))

    }

    /**
     * Progress is shown here and dismissed in every callback of requestPDF. The EnumMap supplies
     * the object id and media source as the GET_FILE_URL placeholders.
     */
    private fun handleTypePDF(listItem: DynamicListItem, listItemMeta: ListItemMetadata) {
        globalAction.OnPresentProgress()
        val hashMap: MutableMap<NBUrlHandler.FormatTypes, String> = EnumMap(NBUrlHandler.FormatTypes::class.java)
        hashMap[NBUrlHandler.FormatTypes.ObjectId] = listItem.objectID ?: ""
        hashMap[NBUrlHandler.FormatTypes.NemBornMediaType] = listItemMeta.mediaSource?.toString() ?: "Unknown"
        val path = NBUrlHandler.RequestPath.GET_FILE_URL.getFormattedUrl(hashMap)
        // Make request
        requestPDF(path, listItem.title?.getText(ctx) ?: "")
    }

    private fun handleTypeDynamicPDF(listItem: DynamicListItem) {
        val metadata = listItem.parseMetadataObjct(MetaListItemDynamicPDF::class.java)
        // A missing Path becomes an empty URL passed to requestPDF.
        val path = URLDecoder.decode(metadata?.path ?: "", "UTF-8")
        requestPDF(path, listItem.title?.getText(ctx) ?: "")
    }

    /**
     * Rows are added in this order: description, sort picker, then for each section its subheader,
     * an empty-state text if it has no items, and its item rows.
     */
    private fun makeListModels(listStructure: DynamicListAPIStructure) {
        formModels = ArrayList()
        // Called here because onResponse has just set listStructure, so the title and add button
        // match the new data.
        defineMenu(menu)
        var descModel: BaseViewContainerModel<*>? = null
        listStructure.desc?.let {
            val textModel = CustomGenericTextBodyModel<Any>(it.getText(ctx), FormFieldShowTextBodyMeta.FormFieldShowTextBodyType.Plain).apply {
                setShowDivider(false)
            }
            descModel = textModel
            formModels.add(textModel)
        }
        listStructure.sort?.let { sort ->
            val options = sort.sortOptions
            if (options?.isNotEmpty() == true) {
                val placeholder = sort.placeholder?.getText(ctx)
                val picker = FormViewMultiplePickerModel(
                    sort,
                    ctx,
                    options.map {
                        FormPickerStringDialog.Choice(it.name?.getText(ctx) ?: "", it.isSelected ?: false, it.media?.mediaId, it.media?.mediaSource, it)
                    },
                    true,
                    parentFragmentManager,
                    sort.title?.getText(ctx) ?: "",
                    FormViewPresentationStyle.singleLine
                )
                picker.setShowDivider(false)
                formModels.add(picker)
                // The description gets a divider only when a sort picker follows it. With a
                // description and two sort options there is a divider between them; with a
                // description alone there is none.
                descModel?.setShowDivider(true)
            }
        }

        listStructure.sectionItems?.forEach { header ->
            FormViewModelSubheader(ctx, header.title?.getText(ctx) ?: "", header).apply {
                setShowDivider(false)
            }.let {
                formModels.add(it)
            }
            // Covers both a null and an empty items list. The centered, muted text shows the
            // section's emptyListDescription, or nothing if that is absent.
            if (header.items.isNullOrEmpty()) {
                CustomGenericTextBodyModel<Any>(header.emptyListDescription?.getText(ctx) ?: "", FormFieldShowTextBodyMeta.FormFieldShowTextBodyType.Plain).apply {
                    color = NBStyle.Color.text_less_important
                    gravity = Gravity.CENTER
                    setShowDivider(false)
                }.let {
                    formModels.add(it)
                }
            }
            // Each row keeps its DynamicListItem as the associated data model, which defineOnInput
            // later reads to choose the tap action.
            header.items?.forEach { listItem ->
                FormViewIconTitleSubtitleModel(
                    IconDefinition(
                        IconDefinition.Type.SERVER, 0, null, listItem.icon?.mediaSource ?: "Unknown", listItem.icon?.mediaId ?: ""
                    ),
                    listItem.title?.getText(ctx) ?: "",
                    listItem.subtitle?.getText(ctx),
                    listItem,
                    ctx
                ).let {
                    formModels.add(it)
                }
            }
        }
        // Makes the base form pick up the newly built formModels through defineForm.
        reloadForm()
    }

    /**
     * Navigation happens only if the decoded form path or submit path is non-empty. For example, a
     * formMeta with both paths null leads to no navigation.
     */
    private fun navigateToCreateForm(it: DynamicListAPIStructure.CreateOption) {
        val path = URLDecoder.decode(it.formMeta?.formPath ?: "", StandardCharsets.UTF_8.name())
        val formSubmitPath = URLDecoder.decode(it.formMeta?.formSubmitPath ?: "", StandardCharsets.UTF_8.name())
        if (path.isNotEmpty() || formSubmitPath.isNotEmpty()) {
            val refreshPath = URLDecoder.decode(it.formMeta?.formRefreshPath ?: "", StandardCharsets.UTF_8.name())
            val modelForm = GenericFormFragment().Model(path, formSubmitPath, refreshPath, it.formMeta?.mediaSource ?: "Unknown", null, true, "")
            modelForm.onFormSuccess = object : OnFormSuccess {
                override fun onFormSuccess() {
                    // No local named model exists here, so this refers to the fragment's model and
                    // reloads its list path.
                    requestObjectList(model.listPath)
                }

            }
            globalAction.OnNavigateTo(GenericFormFragment.newInstance(modelForm))
        }

    }

    /**
     * One option opens its form directly, more than one opens a picker, and zero or null does
     * nothing.
     */
    private fun onClickCreate(it: DynamicListAPIStructure) {
        it.getCreateOptions()?.let {
            if (it.size == 1) {
                it.firstOrNull()?.let {
                    navigateToCreateForm(it)
                }
            } else if (it.size > 1) {
                showCreateOptionPicker(it)
            }
        }
    }

    /**
     * The base class calls this for each row model. Rows carrying a DynamicListItem get a handler
     * from their metadata; the sort picker gets a handler that re-requests the list.
     */
    override fun defineOnInput(model: BaseViewContainerModel<*>) {
        if (model.associatedDataModel is DynamicListItem) {
            val listItem = model.associatedDataModel as DynamicListItem
            // A new Gson parses the metadata each time. A null result adds no handler.
            val metadata = Gson().fromJson(listItem.metadata, ListItemMetadata::class.java)
            metadata?.let {
                // The cast to the nullable type permits the null branch, since Gson can leave the
                // non-null declared field null.
                when (it.type as ListItemType?) {
                    ListItemType.Form -> {
                        model.setOnInputChanged { model1, any, type -> handleTypeForm(it) }
                    }

                    ListItemType.PDF -> {
                        model.setOnInputChanged { model1, any, type -> handleTypePDF(listItem, it) }
                    }

                    ListItemType.PDFDynamic -> {
                        model.setOnInputChanged { model1, any, type -> handleTypeDynamicPDF(listItem) }
                    }

                    ListItemType.List -> {
                        model.setOnInputChanged { model1, any, type -> handleTypeList(listItem) }
                    }

                    ListItemType.Unknown, null -> {}
                }
            }
        } else if (model.associatedDataModel is DynamicListAPIStructure.Sort) {
            // Only user-made changes trigger sorting; programmatic changes of the picker are
            // ignored.
            model.setOnInputChanged { model1, any, type ->
                if (type == FormViewInputChangeType.USER) {
                    if (model1.associatedDataModel is DynamicListAPIStructure.Sort) {
                        val selectedChoices = (model as FormViewMultiplePickerModel<*>).selectedChoices
                        // Sorting runs only when exactly one choice is selected and it carries a
                        // SortOption, as set up in makeListModels.
                        if (selectedChoices.size == 1 && selectedChoices.firstOrNull()?.additionalObject is DynamicListAPIStructure.SortOption) {
                            selectedChoices.firstOrNull()?.additionalObject?.let { handleSortingChange(it as DynamicListAPIStructure.SortOption) }
                        }
                    }
                }
            }
        }
    }

    /**
     * Errors dismiss progress and show an alert carrying the HTTP status. A null successful
     * response leaves the screen unchanged but still dismisses progress.
     */
    private fun requestObjectList(path: String) {
        globalAction.OnPresentProgress()
        NBAPI().getDynamicListStructure(path, object : onRequestResponse<DynamicListAPIStructure> {
            override fun onError(error: String?, status: Int, data: ByteArray?) {
                globalAction.OnDismissProgress()
                NBAlertManager.showErrorCode(ctx, NBAlertManager.ErrorCode.DYNAMIC_LIST_REQUEST_OBJECT_LIST, status)
            }

            override fun onResponse(data: DynamicListAPIStructure?) {
                if (data != null) {
                    this@DynamicListFragment.listStructure = data
                    makeListModels(data)
                }
                globalAction.OnDismissProgress()
            }

        })
    }

    /**
     * The download is named from the title, for example "Invoice" gives "Invoice.pdf". Because of
     * the string template, a null title gives "null.pdf".
     */
    private fun requestPDF(urlRequest: String, title: String?) {
        val attachment = FeedAttachment().apply {
            FileName = "$title.pdf"
        }
        // Every branch of both callbacks dismisses the progress that the caller presented.
        FileAttachmentDownloadManager(ctx).downloadFile(urlRequest, attachment, object : FileAttachmentDownloadManager.OnAttachmentDownloaded {
            override fun onAttachmentDownloaded(path: String?) {
                if (path != null) {
                    val pdfFile = File(path)
                    if (pdfFile.exists()) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        // The authority must match a FileProvider declared with applicationId plus
                        // ".provider". The file is exposed as a content URI, and the read grant
                        // below lets the viewer app open it.
                        val uri = FileProvider.getUriForFile(ctx, NBVariables.applicationId + ".provider", pdfFile)
                        intent.setDataAndType(uri, "application/pdf")
                        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                        val bigTitle = "Open File"

                        // A chooser lets the user pick among the apps that can view PDFs.
                        val chooser = Intent.createChooser(intent, bigTitle)
                        try {
                            globalAction.OnDismissProgress()
                            startActivity(chooser)
                        } catch (ex: ActivityNotFoundException) {
                            globalAction.OnDismissProgress()
                            NBAlertManager.showNoSupportForFile(ctx)
                        }
                    } else {
                        globalAction.OnDismissProgress()
                        // The fixed code 100 stands in for the status that a request error would
                        // otherwise supply.
                        NBAlertManager.showErrorCode(ctx, NBAlertManager.ErrorCode.DYNAMIC_LIST_OPEN_PDF_PDF_DO_NOT_EXIST, 100)
                    }
                } else {
                    globalAction.OnDismissProgress()
                    NBAlertManager.showErrorCode(ctx, NBAlertManager.ErrorCode.DYNAMIC_LIST_OPEN_PDF_PATH_DO_NOT_EXIST, 100)
                }

            }

            override fun onAttachmentDownloadedError(ex: DownloadTaskException?) {
                globalAction.OnDismissProgress()
                NBAlertManager.showErrorCode(ctx, NBAlertManager.ErrorCode.DYNAMIC_LIST_OPEN_PDF_DOWNLOAD_FAILED, 100)
            }
        })
    }

    /**
     * Each create option becomes an unselected choice carrying the CreateOption as
     * additionalObject, which onDone reads back to navigate.
     */
    private fun showCreateOptionPicker(it: List<DynamicListAPIStructure.CreateOption>) {
        val choiceModel = FormPickerStringDialog.Model(
            true,
            it.map {
                FormPickerStringDialog.Choice(it.name?.getText(ctx) ?: "", false, it.media?.mediaId ?: "", it.media?.mediaSource ?: "", it)
            },
            it
        )

        val dialog = FormPickerStringDialog(ctx, choiceModel, object : FormPickerStringDialog.OnStringPickerEvent {
            override fun onCancel(model: FormPickerStringDialog.Model, dialog: DialogFragment) {
                dialog.dismiss()
            }

            override fun onChange(model: FormPickerStringDialog.Model, dialog: DialogFragment) {
            }

            override fun onDone(selectedChoices: List<FormPickerStringDialog.Choice>, model: FormPickerStringDialog.Model, dialog: FormPickerStringDialog) {
                dialog.dismiss()
                // Only the first selected choice is used. A choice without a CreateOption closes
                // the dialog without navigating.
                dialog.selectedChoices.firstOrNull()?.let {
                    if (it.additionalObject is DynamicListAPIStructure.CreateOption) {
                        navigateToCreateForm(it.additionalObject as DynamicListAPIStructure.CreateOption)
                    }
                }
            }
        })
        // The dialog is shown with the activity's fragment manager, which requires ctx to be a
        // FragmentActivity.
        dialog.show((ctx as FragmentActivity).supportFragmentManager, "form_view_multiple_picker")

    }
}
