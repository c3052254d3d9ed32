/*
 * Downloads a report PDF, renders each page to a bitmap and stacks the bitmaps as image views in a
 * vertical list, with a toolbar button to accept. The model is passed through the fragment
 * arguments: the secondary constructor writes it and onCreate reads it back, so childReportModel
 * is set before getRealView calls initViews. initViews binds the toolbar and page list, then
 * starts loadPDF. The download callback does all the rendering, closes the renderer and
 * descriptor, deletes the downloaded file, and hides the progress indicator on both the success
 * and the error path.
 */
package dk.velberel.bnet.area.checkin_report

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar
import com.velberel.nemborn_shared.models.feed.BaseAttachment
import com.velberel.nemborn_shared.models.feed.FeedAttachment
import com.velberel.nemborn_shared.utils.FileAttachmentDownloadManager
import com.velberel.nemborn_shared.utils.downloadtask.DownloadTaskException
import com.velberel.nemborn_shared.views.CustomEmptyListView

import dk.velberel.bnet.R
import dk.velberel.bnet.api.UrlHandler
import dk.velberel.bnet.area.feed.models.ChildReportModel
import dk.velberel.bnet.fragments.BaseFragment
import dk.velberel.bnet.utils.Alert.AlertManager

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.HashMap
import java.util.UUID

/**
 * Shows the report PDF for childReportModel as a vertical stack of page images. Accepting moves on
 * to ReportFragment with the same model, which the fragment's arguments keep.
 */
class ReportAcceptFragment() : BaseFragment() {

    /**
     * Set in onCreate from the arguments; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var childReportModel: ChildReportModel

    /**
     * The model goes into the arguments Bundle rather than a field, so a fragment rebuilt through
     * the no-argument constructor can still read it back in onCreate.
     */
    constructor(childReportModel: ChildReportModel) : this() {
        arguments = Bundle().apply { putSerializable("childReportModel", childReportModel) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws IllegalStateException when no arguments were set, and the cast
        // fails if the stored value is not a ChildReportModel.
        childReportModel = requireArguments().getSerializable("childReportModel") as ChildReportModel
    }

    lateinit var emptyListView: CustomEmptyListView
    lateinit var mRecycleView: RecyclerView
    lateinit var mToolbar: MenuTopbar
    private lateinit var mLayoutContainer: RelativeLayout


    private lateinit var mMainView: View
    /**
     * Nullable, so the rendering loop skips adding pages when the layout has no pdf_page_list;
     * each rendered page is appended here in page order.
     */
    private var mPDFPageList: LinearLayoutCompat? = null
    /**
     * Holds the latest downloaded file; the file itself is deleted once rendered, so this
     * reference outlives it on disk.
     */
    private var pdfFile: File? = null

    //region helper methods
    private fun initViews() {
        //toolbar
        mToolbar = mMainView.findViewById<View>(R.id.fragment_child_report_accept_topbar) as MenuTopbar
        mPDFPageList = mMainView.findViewById(R.id.pdf_page_list)


        // The right button acts as the accept action and replaces this screen with ReportFragment
        // for the same model.
        mToolbar.registerRightButton(object : MenuTopbar.OnMenuRightClicked {
            override fun onMenuRightClick() {

                activityCallback.replaceFragment(ReportFragment.newInstance(childReportModel))

            }
        }, MenuTopbar.MenuButtonType.ACCEPT_REPORT)
        // Runs after mPDFPageList is bound, because the download callback adds page views to it.
        loadPDF()
    }

    //endregion helper methods

    private fun loadPDF() {
        // Fills the GET_FILE_URL placeholders: the object id comes from reportId and the media
        // type is fixed to "Report".
        val params: MutableMap<UrlHandler.FormatTypes, String> = HashMap()
        params.put(UrlHandler.FormatTypes.ObjectId, childReportModel.reportId)
        params.put(UrlHandler.FormatTypes.NemBornMediaType, "Report")
        val fileUrl = UrlHandler.RequestPath.GET_FILE_URL.getFormattedUrl(params)
        val mFile: BaseAttachment = FeedAttachment()
        // A random UUID name with a .pdf suffix keeps repeated downloads of the same report from
        // sharing a file name.
        val uniqueID = UUID.randomUUID().toString() + ".pdf"
        mFile.Title = uniqueID
        mFile.FileName = uniqueID

        // Three outcomes: a non-null path is rendered and then deleted, a null path shows error
        // code 101, and a download error shows a general error toast.
        FileAttachmentDownloadManager(context).downloadFile(fileUrl, mFile, object : FileAttachmentDownloadManager.OnAttachmentDownloaded {
            override fun onAttachmentDownloaded(path: String?) {
                path?.let {
                    pdfFile = File(path)

                    pdfFile?.let { file ->
                        val fileDescriptor = try {
                            ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                            null
                        }

                        val pdfRenderer = fileDescriptor?.let {
                            try {
                                PdfRenderer(it)
                            } catch (e: IOException) {
                                e.printStackTrace()
                                null
                            }
                        }

                        // A null renderer yields 0 pages; a file that PdfRenderer cannot parse
                        // ends as an empty list instead of a crash.
                        val pageCount = pdfRenderer?.pageCount ?: 0

                        for (i in 0 until pageCount) {
                            // Pages are rendered at their own size in points, so a 595 by 842 page
                            // gives a 595 by 842 ARGB_8888 bitmap of 595*842*4 = 2,003,960 bytes.
                            val page = pdfRenderer?.openPage(i)
                            val bitmap =
                                page?.let { Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888) }
                            bitmap?.let {
                                page?.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                            }
                            // PdfRenderer allows only one open page at a time, so each page is
                            // closed before the next openPage call.
                            page?.close()

                            val pdfImageView = ImageView(context)
                            pdfImageView.layoutParams = android.widget.LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            // With full width and WRAP_CONTENT height, adjustViewBounds lets each
                            // image keep the page's aspect ratio.
                            pdfImageView.adjustViewBounds = true
                            pdfImageView.scaleType = ImageView.ScaleType.FIT_CENTER

                            pdfImageView.setImageBitmap(bitmap)
                            mPDFPageList?.addView(pdfImageView)

                        }

                        // The bitmaps already hold the pixels, so the renderer and descriptor can
                        // be closed and the file deleted right after the loop.
                        pdfRenderer?.close()
                        try {
                            fileDescriptor?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        file.delete()
                    }
                } ?: run {
                    // Reached only when the download reports success with a null path.
                    AlertManager.showErrorCode(context, "101")
                }

                // Runs after either branch, so progress is hidden even when error 101 is shown.
                activityCallback.setProgressVisibility(false)

            }

            override fun onAttachmentDownloadedError(ex: DownloadTaskException?) {
                activityCallback.setProgressVisibility(false)
                Toast.makeText(
                    context,
                    context.resources.getString(R.string.general_error),
                    Toast.LENGTH_SHORT
                ).show()
            }

        })





    }

    override fun getRealView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mMainView = inflater!!.inflate(R.layout.fragment_child_report_accept, container, false)
        initViews()
        return mMainView
    }

    override fun normalResume() {

    }

    companion object {
        fun newInstance(childReportModel: ChildReportModel) = ReportAcceptFragment(childReportModel)
    }


}
