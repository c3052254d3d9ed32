/*
 * Resolves a URI to a file path and picks the folder a download is written to. getPath chooses a
 * strategy by kind of URI: document URIs are split by provider authority, plain content URIs go
 * through the _data column lookup in getDataColumn, and file URIs give their path directly.
 * getDataColumn and getFileName both query the ContentResolver and catch runtime failures, so a
 * caller gets null (or, for the name, the last path segment) rather than an exception.
 * getDirectoryProcessedFile creates the target folder as a side effect but never the file itself.
 */
package com.velberel.nemborn_shared.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.velberel.nemborn_shared.utils.downloadtask.DownloadDirectoryType;

import java.io.File;

/**
 * Resolves content URIs to file paths, and the folders downloads are filed in.
 */
public class PathUtils {

    /**
     * The file a download of this name is written to: the app's own external folder for the
     * type (internal storage when there is none), created when missing.
     */
    public static File getDirectoryProcessedFile(String fileName, Context context, DownloadDirectoryType type) {
        // Download and any other enum value both fall through to DIRECTORY_DOWNLOADS, so only
        // Images, Audio and Attachments get folders of their own.
        String folder;
        switch (type) {
            case Images:
                folder = Environment.DIRECTORY_PICTURES;
                break;
            case Audio:
                folder = Environment.DIRECTORY_MUSIC;
                break;
            case Attachments:
                folder = Environment.DIRECTORY_DOCUMENTS;
                break;
            case Download:
            default:
                folder = Environment.DIRECTORY_DOWNLOADS;
                break;
        }
        // getExternalFilesDir returns null when shared storage is not available; the fallback then
        // uses a folder of the same name under internal storage.
        File dir = context.getExternalFilesDir(folder);
        if (dir == null) {
            dir = new File(context.getFilesDir(), folder);
        }
        // The result of mkdirs is not checked, so the returned File only names a path; any failure
        // shows up when the caller opens it for writing.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    /**
     * The file path behind a URI, or null when it has none the app can read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                // For example, the id "primary:Download/a.pdf" splits into "primary" and
                // "Download/a.pdf", giving the external storage root plus "/Download/a.pdf". Ids
                // from other volumes fall through to the null return below.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                // The length check keeps split[1] in range when the id has no colon.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                String id = DocumentsContract.getDocumentId(uri);
                // An id such as "raw:/storage/x.pdf" already holds the path; removing the
                // four-character prefix gives "/storage/x.pdf".
                if (id.startsWith("raw:")) {
                    return id.substring(4);
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if (isMediaDocument(uri)) {
                // For example, "image:17" selects the Images table, and the query below asks for
                // the row with _id 17.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // An unknown media type, or an id with no part after the colon, has no row to look
                // up.
                if (contentUri == null || split.length < 2) {
                    return null;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            // A document URI from any other provider, or a non-primary external volume, resolves
            // to nothing.
            return null;
        }
        // A content URI that is not a document is queried as it stands, with no filter.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * The _data column of the first row the query gives, or null.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final String column = MediaStore.MediaColumns.DATA;
        // try-with-resources closes the cursor on every path. The query may return null, which is
        // checked before the cursor is used.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                // getColumnIndex returns -1 when the provider has no _data column; that case gives
                // null instead of an exception.
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The display name of the document, else the last segment of the URI's path.
     */
    public static String getFileName(Context context, Uri uri) {
        String name = null;
        // uri must not be null, because getScheme is called on it. Only content URIs are asked for
        // a display name.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index >= 0) {
                        name = cursor.getString(index);
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // If there is no provider name or the query failed, the last path segment is used, and
        // that may itself be null for a URI with no path.
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        return name;
    }

    /**
     * The three authority checks compare exactly, so a URI with no authority never matches any of
     * them.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
