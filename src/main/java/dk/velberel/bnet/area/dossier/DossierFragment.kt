/*
 * Shows a child's dossier list as a form and opens its entries. requestObjectList fetches header
 * groups for the current child. makeListModels turns each group into a subheader plus one icon row
 * per item, and reloadForm makes the form read formModels again through defineForm. defineOnInput
 * reads each row's JSON metadata and attaches a handler that either downloads and opens a PDF or
 * switches to a generic form whose success reloads the list. The child must be set through
 * setChild or the "child" argument first, since requestObjectList sends no request without one.
 */
package dk.velberel.bnet.area.dossier

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.FileProvider

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener
import com.velberel.nemborn_shared.components.form.FormFragment
import com.velberel.nemborn_shared.components.form.GenericFormFragment
import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel
import com.velberel.nemborn_shared.components.form.elements.icontitlesubtitle.FormViewIconTitleSubtitleModel
import com.velberel.nemborn_shared.components.form.elements.metadata.FormFieldShowTextBodyMeta
import com.velberel.nemborn_shared.components.form.elements.subheader.FormViewModelSubheader
import com.velberel.nemborn_shared.components.form.elements.textbody.CustomGenericTextBodyModel
import com.velberel.nemborn_shared.components.form.interfaces.OnFormSuccess
import com.velberel.nemborn_shared.components.form.models.IconDefinition
import com.velberel.nemborn_shared.components.list.DynamicListItem
import com.velberel.nemborn_shared.components.list.models.DynamicListHeaderItem
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar
import com.velberel.nemborn_shared.models.Child
import com.velberel.nemborn_shared.models.MediaSource
import com.velberel.nemborn_shared.models.feed.FeedAttachment
import com.velberel.nemborn_shared.utils.FileAttachmentDownloadManager
import com.velberel.nemborn_shared.utils.downloadtask.DownloadTaskException
import com.velberel.nemborn_shared.utils.style.NBStyle
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import dk.velberel.bnet.Interfaces.ChildConsumer
import dk.velberel.bnet.activities.ActivityCallbackListener
import dk.velberel.bnet.api.UrlHandler
import dk.velberel.bnet.api.VolleyFeedHandles
import dk.velberel.bnet.utils.Alert.AlertManager

import java.io.File
import java.io.Serializable
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.EnumMap

class DossierFragment(private val givenListener: ActivityCallbackListener? = null, private val givenCtx: Context? = null) : FormFragment(), ChildConsumer
{
    /** The listener and context given at construction, or the attached activity's for a fragment that the system recreates. */
    val activityCallbackListener: ActivityCallbackListener get() = givenListener ?: requireActivity() as ActivityCallbackListener
    val ctx: Context get() = givenCtx ?: requireContext()

    // Child whose dossiers are listed; null until setChild runs, and requestObjectList sends no
    // request while it stays null.
    private var currentChild : Child? = null
    // Models the form shows, returned as they are by defineForm. makeListModels replaces the whole
    // list rather than appending, so each reload shows only the latest response.
    private var formModels: ArrayList<BaseViewContainerModel<out Any>> = ArrayList()

    // Kinds of row action read from the metadata's Type field; only PDF and Form get a handler in
    // defineOnInput.
    enum class ListItemType(){
        PDF,
        Form,
        Unknown
    }

    // Shape of a list item's metadata JSON, each field read from the key named in its
    // SerializedName. The three form paths are URL-decoded as UTF-8 when a form row is tapped.
    data class ListItemMetadata(
        @SerializedName("Type")
        val type: ListItemType,

        @SerializedName("Form")
        val formPath: String?,

        @SerializedName("FormSubmit")
        val formSubmitPath: String?,

        @SerializedName("FormRefresh")
        val formRefreshPath: String?,

        @SerializedName("MediaSource")
        val mediaSource: MediaSource?
    ) : Serializable

    // Each header adds a subheader without a divider, then a centered, dimmed empty-list text when
    // it has no items, or one icon row per item. For example, a header with three items, one of
    // them lacking a subtitle, adds a subheader and two rows.
    private fun makeListModels(listItems: List<DynamicListHeaderItem>)
    {
        formModels = ArrayList()
        for (headerItem in listItems)
        {
            val subheaderModel = FormViewModelSubheader(ctx, headerItem.title?.getText(ctx) ?: "", headerItem)
            subheaderModel.setShowDivider(false)
            formModels.add(subheaderModel)

            if (headerItem.items.isNullOrEmpty())
            {
                val emptyListModel = CustomGenericTextBodyModel<Any>(headerItem.emptyListDescription?.getText(ctx) ?: "", FormFieldShowTextBodyMeta.FormFieldShowTextBodyType.Plain)
                emptyListModel.color = NBStyle.Color.text_less_important
                emptyListModel.gravity = Gravity.CENTER
                formModels.add(emptyListModel)
            }

            // Null items become an empty array, so the loop below runs zero times.
            val dynamicListItems = headerItem.items ?: arrayOf();

            for (listItem in dynamicListItems)
            {
                val title = listItem.title?.getText(ctx) ?: ""
                val subtitle = listItem.subtitle?.getText(ctx)

                // The icon is loaded from the server by media source and id; a missing icon gives
                // source "Unknown" and an empty id.
                val itemIconDefinition = IconDefinition(IconDefinition.Type.SERVER, 0, null, listItem.icon?.mediaSource ?: "Unknown", listItem.icon?.mediaId ?: "")

                // An item whose subtitle is null gets no row at all, while a missing title only
                // becomes an empty string.
                if (subtitle != null)
                {
                    val model = FormViewIconTitleSubtitleModel(itemIconDefinition, title, subtitle, listItem, ctx)
                    formModels.add(model)
                }
            }
        }
        // Makes the form pull the new list through defineForm.
        reloadForm()
    }

    // Turns the progress indicator on and, when a child is set, fetches its dossier headers; both
    // the error and the success callbacks turn it off again. A generic form's success callback
    // also calls this, so the list is fetched fresh after a submit.
    internal fun requestObjectList()
    {
        activityCallbackListener.setProgressVisibility(true)
        if (currentChild != null)
        {
            val handles = VolleyFeedHandles(this.context)
            handles.getDossiers(currentChild?.id ?: 0, object : OnRequestListener<Array<DynamicListHeaderItem>>
            {
                override fun onError(error: String?, statusCode: Int, errorData: ByteArray?)
                {
                    activityCallbackListener.setProgressVisibility(false)
                    // Shows a fixed error code to the user; formModels and the shown list keep
                    // their previous contents.
                    AlertManager.showErrorCode(ctx, "905")
                }

                override fun onRequestResponse(response: Array<DynamicListHeaderItem>?)
                {
                    // A null response is treated as an empty list, which leaves formModels with no
                    // models at all.
                    val listItems = response?.toList() ?: listOf()
                    makeListModels(listItems)
                    activityCallbackListener.setProgressVisibility(false)
                }
            })
        }
    }

    // Builds the file URL from the object id and media source, downloads the file under the title
    // plus ".pdf" (a title "Plan" gives "Plan.pdf"), and offers it through a chooser. Every
    // outcome turns off the progress indicator that the tap handler turned on.
    private fun requestPDF(fileID: String, title: String, mediaSource: MediaSource?)
    {
        var formatTypes: MutableMap<UrlHandler.FormatTypes, String> = EnumMap(UrlHandler.FormatTypes::class.java)
        formatTypes[UrlHandler.FormatTypes.ObjectId] = fileID
        // A null media source is sent as Unknown.
        formatTypes[UrlHandler.FormatTypes.NemBornMediaType] = mediaSource?.toString() ?: MediaSource.Unknown.toString()
        val fileUrl = UrlHandler.RequestPath.GET_FILE_URL.getFormattedUrl(formatTypes)
        val attachmentFile = FeedAttachment()
        attachmentFile.FileName = title + ".pdf"
        FileAttachmentDownloadManager(this.context).downloadFile(fileUrl, attachmentFile, object : FileAttachmentDownloadManager.OnAttachmentDownloaded {
            override fun onAttachmentDownloaded(path: String?) {
                if (path != null)
                {
                    val file = File(path!!)

                    // A missing file, a null path and a download error each show their own error
                    // code.
                    if (file.exists())
                    {

                        // Get URI and MIME type of file
                        val uri: Uri = FileProvider.getUriForFile (ctx, "dk.velberel.parent.syddjurs.provider", file)
                        val mime: String = "application/pdf"
                        // Open file with user selected app
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setDataAndType(uri, mime)
                        // NO_HISTORY keeps the viewer activity out of the history stack once the
                        // user leaves it.
                        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                        // The viewer app can read the content URI only through this grant.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        val chooser: Intent = Intent.createChooser(intent, "Open File")
                        try
                        {
                            activityCallbackListener.setProgressVisibility(false)
                            startActivity(chooser)
                        } catch (e: ActivityNotFoundException) {
                            // No Application available to view PDF
                            activityCallbackListener.setProgressVisibility(false)
                            AlertManager.showNoSupportForFile(ctx)
                        }
                    }
                    else {
                        activityCallbackListener.setProgressVisibility(false)
                        AlertManager.showErrorCode(ctx, "300")
                    }
                }
                else
                {
                    activityCallbackListener.setProgressVisibility(false)
                    AlertManager.showErrorCode(ctx, "101")
                }
            }


            override fun onAttachmentDownloadedError(ex: DownloadTaskException?) {
                activityCallbackListener.setProgressVisibility(false)
                AlertManager.showErrorCode(ctx, "301")
            }
        })
    }

    // Returns the current list, which is empty until the first response arrives.
    override fun defineForm(): List<BaseViewContainerModel<out Any>> {
        return formModels
    }

    override fun defineMenu(menu: MenuTopbar) {
        print("")
    }

    // For a model built from a DynamicListItem, parses its metadata JSON and attaches an input
    // handler chosen by its type; any other model is left unchanged.
    override fun defineOnInput(formViewModel: BaseViewContainerModel<out Any>)
    {
        if (formViewModel?.associatedDataModel is DynamicListItem)
        {
            val associatedDataModel = formViewModel.associatedDataModel as DynamicListItem
            val jsonMetadata = associatedDataModel.metadata
            val metadata = Gson().fromJson(jsonMetadata, ListItemMetadata::class.java)

            // The nullable cast lets a Type that Gson leaves null fall to the else branch, so such
            // rows get no handler.
            when(metadata.type as ListItemType?) {
                ListItemType.PDF -> {
                    formViewModel?.setOnInputChanged { model, changedInput, changeType ->
                        activityCallbackListener.setProgressVisibility(true)
                        // Uses the item's object id and title; a null id or title becomes an empty
                        // string.
                        requestPDF(associatedDataModel?.objectID ?: "", associatedDataModel!!.title?.getText(ctx) ?: "", metadata.mediaSource)
                    }
                }

                ListItemType.Form -> {
                    // Each path is URL-decoded as UTF-8, and a missing path becomes an empty
                    // string; for example, "a%2Fb" decodes to "a/b". The media source name
                    // defaults to Unknown.
                    formViewModel?.setOnInputChanged { model, changedInput, changeType ->
                        var genericFormFragment = GenericFormFragment().Model(URLDecoder.decode(metadata.formPath ?: "", StandardCharsets.UTF_8.name()), URLDecoder.decode(metadata.formSubmitPath ?: "", StandardCharsets.UTF_8.name()), URLDecoder.decode(metadata.formRefreshPath ?: "", StandardCharsets.UTF_8.name()), metadata.mediaSource?.name ?: MediaSource.Unknown.name, null, true, "")
                        // After the form succeeds, the dossier list is requested again.
                        genericFormFragment.onFormSuccess = object : OnFormSuccess {
                            override fun onFormSuccess() {
                                requestObjectList()
                            }
                        }
                        val formFragment = GenericFormFragment.newInstance(genericFormFragment)
                        activityCallbackListener.switchFragment(formFragment)
                    }
                }

                else -> {}
            }
        }
    }

    override fun onContainerModelGet(formViewModel: BaseViewContainerModel<out Any>?)
    {
        print("")
    }

    // Starts the request before the base class builds the view; the response later calls
    // reloadForm, so the form first shows whatever formModels holds at that moment.
    override fun onSetupView(inflater: LayoutInflater, container: ViewGroup?): View? {
        requestObjectList()
        return super.onSetupView(inflater, container)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (arguments?.getSerializable("child") as Child?)?.let { setChild(it) }
    }

    override fun setChild(child: Child) {
        // Setting the child does not load anything by itself, and the next requestObjectList uses
        // it. The arguments keep it, from which onCreate sets it again when the system recreates
        // the fragment.
        arguments = Bundle().apply { putSerializable("child", child) }
        this.currentChild = child
    }

    companion object
    {
        // Passes the context and listener to the constructor, so the getters above use them
        // instead of falling back to the attached activity.
        @JvmStatic
        fun newInstance(ctx: Context, activityCallbackListener: ActivityCallbackListener): DossierFragment {
            return DossierFragment(activityCallbackListener, ctx)
        }
    }
}
