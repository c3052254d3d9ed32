/*
 * Downloads attachments through DownloadTask and hands the stored file to other apps as a
 * FileProvider URI inside a chooser intent. downloadFileAndLaunch builds a progress dialog, starts
 * the task, and on success opens the file by rebuilding its path from the attachment name. The
 * downloadFile overloads send the result to an OnAttachmentDownloaded callback instead. The
 * companion's presentPdf checks an existing path and gives the chooser to the caller rather than
 * starting it.
 */
package com.velberel.nemborn_shared.utils

import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.widget.Toast

import androidx.core.content.FileProvider

import com.velberel.nemborn_shared.R
import com.velberel.nemborn_shared.initsdk.NBVariables
import com.velberel.nemborn_shared.models.feed.BaseAttachment
import com.velberel.nemborn_shared.utils.alert.NBAlertManager
import com.velberel.nemborn_shared.utils.downloadtask.DownloadDirectoryType
import com.velberel.nemborn_shared.utils.downloadtask.DownloadTask
import com.velberel.nemborn_shared.utils.downloadtask.DownloadTaskException

import java.io.File

class PdfManager(private val mContext: Context) {

    /**
     * Set only by setupProgressDialog, so both downloadFile overloads pass null until
     * downloadFileAndLaunch has run, and after that the dialog from the latest launch.
     */
    private var mProgressDialog: ProgressDialog? = null

    private fun setupFileIntents(attachment: BaseAttachment) {
        // The path is rebuilt from the attachment name with each slash made a space, the same
        // transform applied when the download starts, so "docs/a.pdf" is looked up as "docs
        // a.pdf"; the fileLocation given to onDownloadDone is not used.
        val file =
            PathUtils.getDirectoryProcessedFile(
                attachment.FileName.replace("/", " "),
                mContext,
                DownloadDirectoryType.Download
            )
        val dataAndType = Intent(Intent.ACTION_VIEW)
        // The authority must match a FileProvider registered as applicationId plus ".provider", or
        // getUriForFile throws; the MIME type is derived from the file's path and name.
        dataAndType.setDataAndType(
            FileProvider.getUriForFile(
                mContext.applicationContext,
                NBVariables.applicationId + ".provider",
                file
            ), NBGeneralUtils.getMimeType(file.path, file.name)
        )
        // Read permission lets the chosen viewer open the content URI; NO_HISTORY keeps that
        // viewer off the back stack once the user leaves it.
        dataAndType.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_GRANT_READ_URI_PERMISSION
        try {
            dataAndType.apply {
                val intent = Intent.createChooser(dataAndType, "Open File")
                mContext.startActivity(intent)
            }
        } catch (e: ActivityNotFoundException) {
            // Only a missing handler is caught, and it is reported with a long toast.
            e.printStackTrace()
            Toast.makeText(
                mContext,
                "No application available to view PDF",
                Toast.LENGTH_LONG
            ).show()
        }
    }


    private fun setupProgressDialog() {
        mProgressDialog = ProgressDialog(mContext)
        mProgressDialog?.run {
            setMessage(mContext.resources.getString(R.string.file_attachment_manager_downloading))
            // Cancelable so that the cancel listener added in downloadFileAndLaunch can be
            // triggered by the user.
            isIndeterminate = true
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            setCancelable(true)
        }
    }

    fun downloadFileAndLaunch(attachment: BaseAttachment, url: String?) {
        // The dialog must exist before DownloadTask is built, because the task receives the dialog
        // instance in its constructor.
        setupProgressDialog()
        DownloadTask(
            mContext,
            mProgressDialog,
            object : DownloadTask.onDownloadDoneListener {
                override fun onDownloadDone(fileLocation: String) {
                    setupFileIntents(attachment)
                }

                override fun onError(ex: DownloadTaskException) {
                    ex.statusCode
                    Toast.makeText(
                        mContext,
                        "Unable to download file",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        )

            .also { asyncTask ->
                asyncTask.execute(
                    url,
                    attachment.FileName.replace("/", " ")
                )
                // The cancel listener is attached after execute; if there is no dialog, the elvis
                // return leaves the whole function.
                val d = mProgressDialog ?: return
                // Cancelling the dialog aborts the running download
                d.setOnCancelListener { asyncTask.cancel(true) }
            }
    }

    /**
     * Gives one name per attachment in input order, preferring a non-empty Title and otherwise
     * FileName; an empty array gives an empty list.
     */
    fun getFileNames(attachments:Array<BaseAttachment>) : List<String> {
            val fileNames = arrayListOf<String>()
        attachments.forEach { attachment->
            if (!attachment.Title.isNullOrEmpty()) fileNames.add(attachment.Title) else fileNames.add(attachment.FileName)
        }
        return fileNames
    }

    fun getNoneMediaFilenames(attachments:Array<BaseAttachment>) : List<String> {
        // Filtering runs on display names, so an attachment with a Title is judged by its Title
        // rather than its FileName.
        val fileNames = getFileNames(attachments)
        val noneMediaFileNames = arrayListOf<String>()
        val mediaUtil = NBMediaUtil()
        fileNames.forEach { fileName->
            if (!mediaUtil.isFileMedia(fileName)) noneMediaFileNames.add(fileName)
        }
        return noneMediaFileNames
    }

    /**
     * Uses the same slash-to-space rule as downloadFileAndLaunch, but passes the result straight
     * to the callback with no toast and no launch.
     */
    fun downloadFile(url: String?, attachment: BaseAttachment, onAttachmentDownloaded: OnAttachmentDownloaded) {
        DownloadTask(mContext, mProgressDialog, object : DownloadTask.onDownloadDoneListener{
            override fun onDownloadDone(fileLocation: String) {
                onAttachmentDownloaded.onAttachmentDownloaded(fileLocation)
            }

            override fun onError(ex: DownloadTaskException) {
                onAttachmentDownloaded.onAttachmentDownloadedError(ex)
            }

        })

            .also { asyncTask ->
                asyncTask.execute(
                    url,
                    attachment.FileName.replace("/"," ")
                )
            }
    }

    /**
     * Takes a raw file name instead of an attachment and executes the task directly, with no
     * cancel hook.
     */
    fun downloadFile(path: String?, fileName: String, onAttachmentDownloaded: OnAttachmentDownloaded) {
        DownloadTask(mContext, mProgressDialog, object : DownloadTask.onDownloadDoneListener{
            override fun onDownloadDone(fileLocation: String) {
                onAttachmentDownloaded.onAttachmentDownloaded(fileLocation)
            }

            override fun onError(ex: DownloadTaskException) {
                onAttachmentDownloaded.onAttachmentDownloadedError(ex)
            }
        }).execute(
            path,
            fileName.replace("/", " ")
        )
    }

    interface OnAttachmentDownloaded{
        fun onAttachmentDownloaded(path: String?)
        fun onAttachmentDownloadedError(ex: DownloadTaskException?)
    }

    interface OnReadyToPresent{
        fun OnReadyToPresent(intent: Intent)
    }

    companion object {

        /**
         * Every early exit dismisses the progress just shown, then shows code "101" for a null
         * path or "300" for a path with no file.
         */
        fun presentPdf(path: String?, onReadyToPresent: OnReadyToPresent) {
            NBVariables.onGlobalAction.OnPresentProgress()
            if (path == null) {
                NBVariables.onGlobalAction.OnDismissProgress()
                NBAlertManager.showErrorCode(NBVariables.UiContext, "101")
                return
            }

            val filePath = File(path)
            if (!filePath.exists()) {
                NBVariables.onGlobalAction.OnDismissProgress()
                NBAlertManager.showErrorCode(NBVariables.UiContext, "300")
                return
            }

            val intent = Intent(Intent.ACTION_VIEW)
            val uri = FileProvider.getUriForFile(NBVariables.UiContext,
                NBVariables.applicationId + ".provider",
                filePath)

            // The type is fixed to PDF here, whereas setupFileIntents derives it from the file
            // name.
            intent.setDataAndType(uri, "application/pdf")

            intent.flags =  Intent.FLAG_ACTIVITY_NO_HISTORY
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            val chooser = Intent.createChooser(intent, "Open File")

            // createChooser starts nothing, so this catch only applies if the caller's
            // OnReadyToPresent throws ActivityNotFoundException; progress is dismissed before the
            // callback runs.
            try {
                NBVariables.onGlobalAction.OnDismissProgress()
                onReadyToPresent.OnReadyToPresent(chooser)
            } catch (e: ActivityNotFoundException) {
                NBVariables.onGlobalAction.OnDismissProgress()
                NBAlertManager.showNoSupportForFile(NBVariables.UiContext)
            }
        }
    }

}
