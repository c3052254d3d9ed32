/*
 * Routes a dialog's cancel event to one of two static handlers chosen by an integer tag. The
 * untyped target is cast to the matching listener or download-task type only when cancellation
 * happens.
 */
package app.ui.dialog;

import android.content.DialogInterface;

import com.velberel.nemborn_shared.components.imagepicker.listener.ResultListener;
import com.velberel.nemborn_shared.components.imagepicker.util.DialogHelper;
import com.velberel.nemborn_shared.utils.PdfManager;
import com.velberel.nemborn_shared.utils.downloadtask.DownloadTask;

public final class DialogCancelDispatcher implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object target;

    public DialogCancelDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Any tag other than 0 is treated as a download cancel, so the target must then be a
        // DownloadTask or the cast fails.
        switch (kind) {
            case 0:
                DialogHelper.onPickerCancelled((ResultListener) target, dialog);
                break;
            default:
                PdfManager.cancelDownloadTask((DownloadTask) target, dialog);
        }
    }
}
