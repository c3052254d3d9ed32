package com.velberel.nemborn_shared.intents;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.velberel.nemborn_shared.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * The image intent handler.
 */
public class NBImageIntentHandler {
    private Context mContext;
    private Uri mCameraPhotoUri;
    private File imageFile;
    private int mId;

    /**
     * Instantiates a new Nemborn image intent handler.
     *
     * @param context the context
     * @param ID      the id
     */
    public NBImageIntentHandler(Context context, int ID) {
        this.mContext = context;
        this.mId = ID;
    }

    /**
     * Clean photo image file boolean.
     *
     * @return whether the image file was deleted
     */
    public boolean cleanPhotoImageFile() {
        // Returns false if createImageFile never ran. imageFile is not cleared after deletion, so
        // only the most recently created file is tracked.
        if (imageFile != null) {
            String absolutePath = imageFile.getAbsolutePath();
            return FileUtils.deleteFile(imageFile);

        }
        return false;
    }

    /**
     * Create image file file.
     *
     * @param childId the imageFile name prefix.
     * @return the imageFile
     * @throws IOException the io exception
     */
    public File createImageFile(int childId) throws IOException {
        // This is the app's own pictures folder. If it is null, createTempFile falls back to the
        // default temp directory.
        File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile needs a prefix of at least three characters, so childId values from -9 to
        // 99 throw IllegalArgumentException. Each call replaces the tracked file.
        imageFile = File.createTempFile("" + childId, ".jpg", storageDir);
        return imageFile;
    }

    /**
     * Gets camera photo uri.
     *
     * @return the camera photo uri
     */
    public Uri getCameraPhotoUri() {
        // Null until openPhotoRequest has run; it then holds the row from the latest request.
        return mCameraPhotoUri;
    }

    /**
     * Open image choose activity.
     *
     * @param captureTitel  the captureTitel
     * @param allowMultiple the allowMultiple
     * @return the chooser intent
     */
    public Intent openPhotoRequest(String captureTitel, boolean allowMultiple) {
        //init the takePictureIntent, to use the phones camera
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentResolver resolver = mContext.getContentResolver();
        ContentValues contentValues = new ContentValues();
        // The display name is taken from mId, so repeated requests reuse the same name.
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, mId + ".jpg");
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        // Inserts an empty MediaStore row before the camera runs, so the camera writes there. If
        // insert returns null, EXTRA_OUTPUT is null too.
        mCameraPhotoUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraPhotoUri);

        Intent pickPhotoIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickPhotoIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        pickPhotoIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickPhotoIntent.setType("image/*");

        // The gallery picker is the chooser's main intent and the camera is offered as an extra
        // entry.
        Intent[] captureIntents = new Intent[]{takePhotoIntent};
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);

        chooserIntent.putExtra(Intent.EXTRA_INTENT, pickPhotoIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, captureTitel);

        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, captureIntents);

        return chooserIntent;
    }
}
