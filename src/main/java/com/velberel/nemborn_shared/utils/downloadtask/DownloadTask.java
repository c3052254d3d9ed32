/*
 * Runs a single download off the UI thread and reports the outcome back on it. onPreExecute shows
 * the dialog, doInBackground streams the response into the Download folder and publishes
 * percentages, and onPostExecute closes the dialog and picks the listener callback from the
 * returned path. A failure in the background is kept in the error field, which is how its cause
 * reaches onError. After cancel, onCancelled runs in place of onPostExecute: the partial file is
 * deleted and the dialog closed, but the listener is not called.
 */
package com.velberel.nemborn_shared.utils.downloadtask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.velberel.nemborn_shared.api.utils.RequestUtils;
import com.velberel.nemborn_shared.utils.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads a URL into the Download folder under a file name: execute(url, fileName). The
 * progress dialog (may be null) shows while it runs and gets the percentage when the size is
 * known. The listener hears the saved file's path, or the error.
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {

    public interface onDownloadDoneListener {
        void onDownloadDone(String fileLocation);

        void onError(DownloadTaskException e);
    }

    private final Context context;
    private final ProgressDialog progressDialog;
    private final onDownloadDoneListener listener;
    /**
     * This is written on the worker thread and read in onPostExecute. When it is null, no cause
     * was recorded.
     */
    private DownloadTaskException error;

    public DownloadTask(Context context, ProgressDialog progressDialog, onDownloadDoneListener listener) {
        this.context = context.getApplicationContext();
        this.progressDialog = progressDialog;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // At least two parameters are required: the URL first and the file name second.
        String link = params[0];
        String fileName = params[1];
        // The target is resolved before connecting. FileOutputStream replaces any existing file of
        // that name.
        File target = PathUtils.getDirectoryProcessedFile(fileName, context, DownloadDirectoryType.Download);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(link).openConnection();
            Map<String, String> headers = new HashMap<>();
            RequestUtils.addStandartHeaders(headers);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            connection.connect();
            int status = connection.getResponseCode();
            // Any status other than 200 is treated as a failure and carries that status in the
            // exception.
            if (status != HttpURLConnection.HTTP_OK) {
                error = new DownloadTaskException(status, "Server returned HTTP " + status + " " + connection.getResponseMessage());
                return null;
            }
            // This is -1 when the server sends no length; in that case no progress is published
            // and the dialog is never switched to a percentage.
            long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (isCancelled()) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // The calculation uses long arithmetic so large files do not overflow. For
                        // example, 4096 bytes done of 16384 gives 409600 / 16384 = 25.
                        publishProgress((int) (done * 100 / total));
                    }
                }
            }
            // A cancelled copy leaves a partial file, so it is deleted before returning.
            if (isCancelled()) {
                target.delete();
                return null;
            }
            return target.getAbsolutePath();
        } catch (IOException | IllegalArgumentException e) {
            // A read or write failure partway through would also leave a partial file.
            target.delete();
            error = new DownloadTaskException(e.getMessage(), e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (progressDialog != null) {
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
        }
    }

    @Override
    protected void onPostExecute(String fileLocation) {
        dismissDialog();
        if (fileLocation != null) {
            listener.onDownloadDone(fileLocation);
        } else {
            // The fallback means onError always receives an exception, with status 0, even when no
            // cause was stored.
            listener.onError(error != null ? error : new DownloadTaskException(0, "Download failed"));
        }
    }

    @Override
    protected void onCancelled(String result) {
        dismissDialog();
    }

    private void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
