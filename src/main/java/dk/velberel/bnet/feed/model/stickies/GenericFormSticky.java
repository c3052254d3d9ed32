/*
 * Feed sticky whose title, subtitle and icon come from server-supplied generic text and media, and
 * whose tap target depends on the SubType value. getFragment returns a generic form fragment built
 * from the form paths, or a contact fragment for the sticky's child. For the PDF subtype it
 * returns null and instead downloads the file and opens a viewer itself. That PDF path shows a
 * global progress indicator first and hides it in the download's success or error callback, so on
 * each branch that starts a download the two calls must stay paired.
 */
package dk.velberel.bnet.feed.model.stickies;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;
import com.velberel.nemborn_shared.components.form.GenericFormFragment;
import com.velberel.nemborn_shared.components.list.models.FormAPIModel;
import com.velberel.nemborn_shared.initsdk.NBVariables;
import com.velberel.nemborn_shared.models.dynamic.GenericMedia;
import com.velberel.nemborn_shared.models.dynamic.GenericText;
import com.velberel.nemborn_shared.utils.FileAttachmentDownloadManager;
import com.velberel.nemborn_shared.utils.PdfManager;
import com.velberel.nemborn_shared.utils.alert.NBAlertManager;
import com.velberel.nemborn_shared.utils.downloadtask.DownloadTaskException;
import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.area.indexcard.GenericFormStickyFragment;
import dk.velberel.bnet.fragments.ContactFragment;
import dk.velberel.bnet.models.profile.Profile;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class GenericFormSticky extends StickyFeedItem {
    @SerializedName("GenericTitle")
    public GenericText title;
    @SerializedName("GenericSubTitle")
    public GenericText subtitle;
    @SerializedName("Metadata")
    public String metadata;

    @SerializedName("GenericIcon")
    public GenericMedia icon;

    /**
     * Holds the form path: getFragment hands the whole model to the form fragment, and for ShowPdf
     * it URL-decodes the form path to get the download address.
     */
    @SerializedName("GenericFormPaths")
    public FormAPIModel formAPI;

    /**
     * Filled from SubType; when the payload has none, the field is null and getFragment falls back
     * to the generic form, the same as GenericForm.
     */
    @SerializedName("SubType")
    public GenericFormStickyType genericFormStickyType;

    @Override
    public String getStickyString(Context context) {
        // Requires GenericTitle in the payload: if it is missing, title is null and this call
        // throws a NullPointerException.
        return title.getText(context);
    }

    @Override
    public String getDetails(Context context) {
        return subtitle.getText(context);
    }

    @Override
    public String getDetailsSecond(Context context) {
        // Returns an empty string here, where several other stickies return null.
        return "";
    }

    @Override
    public void loadImageResource(NetworkImageView image, Context context) {
        icon.presentMedia(image);
    }

    @Override
    public Fragment getFragment(Context context) {
        // Stays null for ShowPdf, whose result is shown by starting an activity from the download
        // callback instead.
        Fragment fragment = null;
        GenericFormFragment genericFormStickyFragment;
        if (genericFormStickyType != null) {
            switch (genericFormStickyType) {
                case GenericForm:
                    genericFormStickyFragment = GenericFormStickyFragment.newInstance(formAPI);
                    fragment = genericFormStickyFragment;
                    break;
                case ShowPdf:
                    fragment = null;
                    // Shown before any checks; OnDismissProgress is called only from the download
                    // callbacks below.
                    NBVariables.onGlobalAction.OnPresentProgress();
                    if (formAPI != null && formAPI.getFormPath() != null) {
                        String encodedURL = null;
                        try {
                            // The form path arrives percent-encoded, and decoding it with UTF-8
                            // (e.g. %2F becomes /) gives the URL to download. Java always supports
                            // the UTF-8 charset.
                            encodedURL = URLDecoder.decode(formAPI.getFormPath(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }
                        // An empty decoded path skips the download entirely.
                        if (encodedURL != null && !encodedURL.isEmpty()) {
                            FileAttachmentDownloadManager fileDownloader = new FileAttachmentDownloadManager(context);
                            // The file is saved under the fixed name file.pdf. The callbacks run
                            // later, after getFragment has already returned null.
                            fileDownloader.downloadFile(encodedURL, "file.pdf", new FileAttachmentDownloadManager.OnAttachmentDownloaded() {
                                @Override
                                public void onAttachmentDownloaded(String path) {
                                    // PdfManager hands back a viewing intent through a callback;
                                    // progress is dismissed only once that intent is ready, just
                                    // before the activity starts.
                                    PdfManager.Companion.presentPdf(path, new PdfManager.OnReadyToPresent() {
                                        @Override
                                        public void OnReadyToPresent(@NonNull Intent presentPdfIntent) {
                                            NBVariables.onGlobalAction.OnDismissProgress();
                                            context.startActivity(presentPdfIntent);
                                        }
                                    });
                                }

                                @Override
                                public void onAttachmentDownloadedError(DownloadTaskException ex) {
                                    NBVariables.onGlobalAction.OnDismissProgress();
                                    // Any download failure hides progress and then shows an error
                                    // alert with code 301.
                                    NBAlertManager.showErrorCode(context, "301");
                                }
                            });
                        }
                    }
                    break;
                case SharedContacts:
                    ContactFragment fragment1 = ContactFragment.newInstance();
                    // Looks the child up by the inherited ChildId and passes the result on without
                    // a null check.
                    fragment1.setChild(Profile.getInstance().getChildById(ChildId));
                    fragment = fragment1;
                    break;
            }
        } else {
            // A missing SubType opens the generic form, matching the GenericForm case.
            genericFormStickyFragment = GenericFormStickyFragment.newInstance(formAPI);
            fragment = genericFormStickyFragment;
        }
        return fragment;
    }

    /**
     * Gson maps these constants by name when no SerializedName is given, so SubType values in the
     * JSON must match them exactly.
     */
    public enum GenericFormStickyType {
        GenericForm,
        SharedContacts,
        ShowPdf
    }
}
