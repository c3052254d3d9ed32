/*
 * Downloads attachment files with DownloadTask, then either opens them in an external viewer or
 * reports the result to a caller's callback. downloadFileAndLaunch builds a cancelable progress
 * dialog and starts the task. When the task finishes, it finds the saved file in the download
 * directory and shows an app chooser for it through a FileProvider content URI. Every path
 * replaces "/" in the file name with a space, both when saving and when locating the file to open,
 * so the two names match. The progress dialog is held in a field, so the downloadFile overloads
 * reuse whichever dialog the latest downloadFileAndLaunch call created.
 */
package com.velberel.nemborn_shared.utils;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.velberel.nemborn_shared.R;
import com.velberel.nemborn_shared.initsdk.NBVariables;
import com.velberel.nemborn_shared.models.feed.BaseAttachment;
import com.velberel.nemborn_shared.utils.downloadtask.DownloadDirectoryType;
import com.velberel.nemborn_shared.utils.downloadtask.DownloadTask;
import com.velberel.nemborn_shared.utils.downloadtask.DownloadTaskException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileAttachmentDownloadManager {

    private Context mContext;
    /**
     * Created only by setupProgressDialog, so it stays unset until downloadFileAndLaunch has run
     * once.
     */
    private ProgressDialog mProgressDialog;

    public FileAttachmentDownloadManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Shows progress while downloading, then opens the file; on failure a toast shows the task's
     * status code instead.
     */
    public void downloadFileAndLaunch(BaseAttachment attachment, String link) {
        setupProgressDialog();
        DownloadTask downloadTask = new DownloadTask(mContext, mProgressDialog, new DownloadTask.onDownloadDoneListener() {
            @Override
            public void onDownloadDone(String pFileName) {
                FileAttachmentDownloadManager.viewAttachment(FileAttachmentDownloadManager.this, attachment);
            }

            @Override
            public void onError(DownloadTaskException e) {
                Toast.makeText(mContext, "Download failed: " + e.getStatusCode(), Toast.LENGTH_LONG).show();
            }
        });


        // The second argument is the name the file is saved under; a name such as "docs/a.pdf"
        // becomes "docs a.pdf".
        downloadTask.execute(link, attachment.FileName.replace("/", " "));

        // Cancelling the dialog asks the running task to stop, with interruption allowed.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                downloadTask.cancel(true);
            }
        });
    }

    /**
     * Returns display names in attachment order, one per attachment: Title when non-empty,
     * otherwise FileName, so Title "" with FileName "a.pdf" gives "a.pdf".
     */
    public List<String> getFileNames(BaseAttachment[] attachments) {
        List<String> fileNames = new ArrayList<>();

        for (BaseAttachment i : attachments) {
            if (i.Title != null && !i.Title.isEmpty()) {
                fileNames.add(i.Title);
            } else {
                fileNames.add(i.FileName);
            }
        }
        return fileNames;
    }


    //filtruojami am attachmentai kurie nėra media
    public List<String> getNoneMediaFilenames(BaseAttachment[] attachments) {
        // Media detection runs on the display names, so a titled attachment is judged by its Title
        // rather than its FileName.
        List<String> fileNames = getFileNames(attachments);
        List<String> noneMediaFileNames = new ArrayList<>();
        NBMediaUtil nbMediaUtil = new NBMediaUtil();

        for(String i: fileNames){
            if(!nbMediaUtil.isFileMedia(i)) noneMediaFileNames.add(i);
        }

        return noneMediaFileNames;
    }

    /**
     * Variant that does not launch a viewer: the callback receives either the saved file name from
     * the task or its exception.
     */
    public void downloadFile(String link, String fileName, OnAttachmentDownloaded onAttachmentDownloaded) {
        DownloadTask downloadTask = new DownloadTask(mContext, mProgressDialog, new DownloadTask.onDownloadDoneListener() {
            @Override
            public void onDownloadDone(String pFileName) {
                onAttachmentDownloaded.onAttachmentDownloaded(pFileName);
            }

            @Override
            public void onError(DownloadTaskException e) {
                onAttachmentDownloaded.onAttachmentDownloadedError(e);
            }
        });


        downloadTask.execute(link, fileName.replace("/", " "));
    }

    /**
     * Same as the string overload, but takes the saved name from attachment.FileName.
     */
    public void downloadFile(String link, BaseAttachment attachment, OnAttachmentDownloaded onAttachmentDownloaded) {
        DownloadTask downloadTask = new DownloadTask(mContext, mProgressDialog, new DownloadTask.onDownloadDoneListener() {
            @Override
            public void onDownloadDone(String pFileName) {
                onAttachmentDownloaded.onAttachmentDownloaded(pFileName);
            }

            @Override
            public void onError(DownloadTaskException e) {
                onAttachmentDownloaded.onAttachmentDownloadedError(e);
            }
        });


        downloadTask.execute(link, attachment.FileName.replace("/", " "));
    }


    /**
     * Builds an indeterminate horizontal dialog with the localized downloading text; it is
     * cancelable so the listener in downloadFileAndLaunch can stop the task.
     */
    private void setupProgressDialog() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(mContext.getResources().getString(R.string.file_attachment_manager_downloading));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
    }

    public static void viewAttachment(FileAttachmentDownloadManager manager, BaseAttachment attachment) {
        manager.setupFileIntents(attachment);
    }

    private void setupFileIntents(BaseAttachment attachment) {
        // Rebuilds the saved name the same way the download did, so it finds the same file in the
        // Download directory.
        File directoryProcessedFile = PathUtils.getDirectoryProcessedFile(attachment.FileName.replace("/", " "), mContext, DownloadDirectoryType.Download);

        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        // The authority is the application id plus ".provider", which has to match a FileProvider
        // the app declares; the content URI lets the viewer app read the file without a raw path.
        Uri pathUri = FileProvider.getUriForFile(mContext.getApplicationContext(), NBVariables.Companion.getApplicationId() + ".provider", directoryProcessedFile);

        String mimeType = NBGeneralUtils.getMimeType(directoryProcessedFile.getPath(), directoryProcessedFile.getName());
        myIntent.setDataAndType(pathUri, mimeType);

        // The two flag bits don't overlap, so adding them equals OR-ing them. NO_HISTORY keeps the
        // viewer out of the back stack, and the grant lets it read the URI.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY + Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            Intent chooserIntent = Intent.createChooser(myIntent, "Open File");
            mContext.startActivity(chooserIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();

            Toast.makeText(mContext, "No application available to view PDF", Toast.LENGTH_LONG).show();
        }
    }

    public interface OnAttachmentDownloaded {
        void onAttachmentDownloaded(String pFileName);

        void onAttachmentDownloadedError(DownloadTaskException e);
    }
}
