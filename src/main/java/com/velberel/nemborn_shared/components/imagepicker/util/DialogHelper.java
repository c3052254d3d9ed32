package com.velberel.nemborn_shared.components.imagepicker.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.velberel.nemborn_shared.R;
import com.velberel.nemborn_shared.components.imagepicker.ImagePicker;
import com.velberel.nemborn_shared.components.imagepicker.listener.ResultListener;

/**
 * The dialog that asks where the image comes from: the camera or the gallery.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /**
     * Shows the choice; the listener gets CAMERA or GALLERY, or null when the dialog is cancelled.
     */
    public static void showChooseAppDialog(Context context, final ResultListener<ImagePicker.ImageProvider> listener) {
        String[] options = {
                context.getString(R.string.image_picker_option_camera),
                context.getString(R.string.image_picker_option_gallery)
        };
        new AlertDialog.Builder(context)
                .setTitle(R.string.title_choose_image_provider)
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onResultDialogClick(listener, dialog, which);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onPickerCancelled(listener, dialog);
                    }
                })
                .show();
    }

    /** Item 0 is the camera, any other item the gallery. */
    public static void onResultDialogClick(ResultListener listener, DialogInterface dialog, int which) {
        listener.onResult(which == 0 ? ImagePicker.ImageProvider.CAMERA : ImagePicker.ImageProvider.GALLERY);
        dialog.dismiss();
    }

    public static void onPickerCancelled(ResultListener listener, DialogInterface dialog) {
        listener.onResult(null);
    }
}
