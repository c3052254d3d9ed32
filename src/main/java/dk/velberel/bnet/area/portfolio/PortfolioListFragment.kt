/*
 * Shows a child's portfolio list and opens a chosen entry as a PDF. setChild must run first,
 * because onCreateView asks the view model for that child's items and subscribes to the
 * repository's LiveData before the base layout is built. Each emission goes to
 * portFolioItemObserver, which turns progress on or off, shows the empty state or fills the
 * adapter with one row per Portfolio. A row click passes the row's id and title to requestPDF,
 * which downloads the file and hands it to another app through a FileProvider URI.
 */
package dk.velberel.bnet.area.portfolio

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.velberel.nemborn_shared.components.form.BaseGenericFormListFragment
import com.velberel.nemborn_shared.components.form.elements.CustomEmptyListModel
import com.velberel.nemborn_shared.components.form.elements.imagetitle.CustomGenericIconValueModel
import com.velberel.nemborn_shared.components.form.models.FormListItemModel
import com.velberel.nemborn_shared.initsdk.NBVariables
import com.velberel.nemborn_shared.models.Child
import com.velberel.nemborn_shared.models.UserObjectModel
import com.velberel.nemborn_shared.models.feed.BaseAttachment
import com.velberel.nemborn_shared.models.feed.FeedAttachment
import com.velberel.nemborn_shared.utils.FileAttachmentDownloadManager
import com.velberel.nemborn_shared.utils.downloadtask.DownloadTaskException
import com.velberel.nemborn_shared.utils.repo.RepoRequestStatusType
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource
import com.velberel.nemborn_shared.views.CustomIconValueView

import dk.velberel.bnet.Interfaces.ChildConsumer
import dk.velberel.bnet.R
import dk.velberel.bnet.api.UrlHandler
import dk.velberel.bnet.area.portfolio.repository.PortfolioRepository
import dk.velberel.bnet.utils.Alert.AlertManager

import java.io.File

/**
 * Implements ChildConsumer so the host can pass in the selected child through setChild before the
 * view is created.
 */
class PortfolioListFragment(ctx: Context) : BaseGenericFormListFragment(ctx), ChildConsumer {

    private lateinit var viewModel: PortfolioViewModel
    /**
     * Set only by setChild; initViewModels reads it, so reaching onCreateView first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var selectedUserObjectModel: UserObjectModel<*>
    /**
     * Progress is dismissed at the start of every emission, so only a LOADING state shows it again
     * and every other state leaves it hidden.
     */
    private val portFolioItemObserver: Observer<RequestResponseResource<List<Portfolio>?>> = Observer { itemResponseResource ->

        NBVariables.onGlobalAction.OnDismissProgress()
        // A missing status is handled the same way as ERROR.
        when (itemResponseResource.status) {
            null -> {
                resetFormWithError()
            }
            RepoRequestStatusType.SUCCESS -> {
                val items = itemResponseResource.data
                // Null data and an empty list both switch on the empty-list view.
                if(items == null || items.isEmpty()) {
                    emptyListView.setModel(CustomEmptyListModel<Any>(true))
                } else {
                    val itemsList: MutableList<FormListItemModel> = mutableListOf()
                    // Each Portfolio becomes a row whose id is fileId and whose display name is
                    // title, with two empty strings and the portfolio icon; onClick later reads id
                    // and displayName back from this row.
                    items.forEach { item ->
                        val itemModelData = FormListItemModel(item.fileId, item.title, "", "", R.drawable.nav_portfolio)
                        itemsList.add(itemModelData)
                    }

                    initAdapter(itemsList)
                    emptyListView.setModel(CustomEmptyListModel<Any>(false))
                }
            }
            RepoRequestStatusType.ERROR -> {
                resetFormWithError()
            }
            RepoRequestStatusType.LOADING -> {
                NBVariables.onGlobalAction.OnPresentProgress()
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(ctx: Context): PortfolioListFragment {
            val ff = PortfolioListFragment(ctx)
            ff.init()
            return ff
        }
    }
    @Suppress("LiftReturnOrAssignment")
    private fun observeViewModels() {
        // Bound to viewLifecycleOwner, so the observer stops receiving updates once the fragment's
        // view is destroyed, even if the fragment lives on.
        viewModel.getPortfolioItemEvent().observe(viewLifecycleOwner, portFolioItemObserver)
    }

    override fun initViewModels() {
        // ViewModelProviders.of(this) scopes the view model to this fragment, so the same instance
        // is returned across configuration changes.
        viewModel = ViewModelProviders.of(this).get(PortfolioViewModel::class.java)
        // The repository must be assigned before the request below, since the property is
        // lateinit. Every ViewModel shares the one repository instance.
        viewModel.portfolioRepository = PortfolioRepository.instance
        // Starts the request for the selected child's items. Results arrive only through the
        // LiveData observed in observeViewModels, not as a return value.
        viewModel.getPortfolioItemList(selectedUserObjectModel)
    }

    override fun setupToolbar() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Both calls run before super.onCreateView, so the request and the subscription start
        // before the base layout is inflated.
        initViewModels()
        observeViewModels()

        val view = super.onCreateView(inflater, container, savedInstanceState)

        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
    }


    override fun setChild(child: Child) {
        // Keeps only the id, display name, profile image URL and institution id. A later call
        // replaces the child but does not reload the list by itself.
        selectedUserObjectModel = UserObjectModel<Any>(child.id, child.displayName, child.profileImageUrl, child.InstitutionId)
    }

    private fun init() {
    }


    override fun onClick(v: View?) {
        // Only a CustomIconValueView backed by a FormListItemModel requests a PDF. Any other view
        // or model is ignored.
        if (v is CustomIconValueView) {
            val dataModel : CustomGenericIconValueModel<*> = (v.containerModel)
            if (dataModel.associatedDataModel is FormListItemModel) {
                val feedAttachmentModel : FormListItemModel = dataModel.associatedDataModel as FormListItemModel

                // The id is the fileId copied from the Portfolio, so the download targets that
                // file.
                this.requestPDF("${feedAttachmentModel.id}",feedAttachmentModel.displayName)
            }
        }
    }

    private fun requestPDF(fileID: String, title:String) {
        // For example, fileID "42" fills the ObjectId slot of GET_FILE_URL, and the media type
        // slot gets "portfolio".
        val formattingMap = HashMap<UrlHandler.FormatTypes, String>()
        formattingMap[UrlHandler.FormatTypes.ObjectId]= fileID
        formattingMap[UrlHandler.FormatTypes.NemBornMediaType] = "portfolio"

        val url = UrlHandler.RequestPath.GET_FILE_URL.getFormattedUrl(formattingMap)

        val attachment: BaseAttachment = FeedAttachment()
        // A title of Report gives the file name Report.pdf.
        attachment.FileName = "${title}.pdf"

        FileAttachmentDownloadManager(context).downloadFile(
            url, attachment,
            object : FileAttachmentDownloadManager.OnAttachmentDownloaded {
                override fun onAttachmentDownloaded(path: String?) {
                    // A null path and a path with no file on disk show different error codes, so
                    // the two failures can be told apart.
                    if (path != null) {
                        val fileTmp = File(path)

                        if (fileTmp.exists()) {
                            val target = Intent(Intent.ACTION_VIEW)
                            // A content URI lets another app read the file without a raw path.
                            // getUriForFile throws IllegalArgumentException if no FileProvider
                            // with this authority is declared.
                            val contentUri: Uri = FileProvider.getUriForFile(ctx, "dk.velberel.parent.syddjurs.provider", fileTmp)
                            target.setDataAndType(contentUri, "application/pdf")
                            // NO_HISTORY keeps the viewer out of the back stack. The read grant
                            // added next lets the chosen app open the content URI.
                            target.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                            target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            val intent = Intent.createChooser(target, "Open File")
                            // If no installed app can open a PDF, startActivity throws
                            // ActivityNotFoundException and the no-support alert is shown instead.
                            try {
                                startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                                AlertManager.showNoSupportForFile(ctx)
                            }

                        } else {
                            AlertManager.showErrorCode(ctx, "300")
                        }
                    } else {
                        AlertManager.showErrorCode(ctx, "101")
                    }
                }
                override fun onAttachmentDownloadedError(ex: DownloadTaskException?) {
                    // Every download failure shows the same error code, whatever the exception
                    // holds.
                    AlertManager.showErrorCode(ctx, "3001")
                }
            })
    }
}
