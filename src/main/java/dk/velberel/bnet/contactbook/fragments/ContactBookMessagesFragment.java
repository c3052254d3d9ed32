/*
 * Shows one contact-book message thread for a child item and lets the user send a text message
 * with optional image attachments. newInstance stores the thread, getRealView inflates and wires
 * the views, and fetchData loads the thread through VolleyFeedHandles, sorts it in prepareData,
 * then either builds the adapter on first load or refreshes it after a send. Sending posts the
 * text first, reads the new thread comment id from the JSON reply, then uploads each queued
 * attachment against that id. mMessageUploadFileAttachments links the picker path to the upload
 * callbacks and decides when the refetch runs, while mUpdatingAdapterList switches fetchData
 * between first-load and refresh behaviour.
 */
package dk.velberel.bnet.contactbook.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.velberel.nemborn_shared.components.imagepicker.ImagePicker;
import com.velberel.nemborn_shared.utils.dynamicpermissions.PermissionResult;
import com.velberel.nemborn_shared.utils.dynamicpermissions.PermissionUtils;
import com.velberel.nemborn_shared.utils.style.NBStyle;
import com.velberel.nemborn_shared.views.RoundedNetworkImageView;
import com.google.android.exoplayer2.extractor.d_2;
import com.google.gson.Gson;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.badges.BadgeHelper;
import dk.velberel.bnet.contactbook.adapters.ContactBookMessageRecycleAdapter;
import dk.velberel.bnet.contactbook.customviews.ContactBookImageAttachmentView;
import dk.velberel.bnet.contactbook.models.ContactBookChildItem;
import dk.velberel.bnet.contactbook.models.ContactBookMessagePost;
import dk.velberel.bnet.contactbook.models.ContactBookMessagePostDtm;
import dk.velberel.bnet.contactbook.models.ContactBookModel;
import dk.velberel.bnet.contactbook.models.FileUploadAttachment;
import dk.velberel.bnet.contactbook.models.ThreadIdContainer;
import dk.velberel.bnet.contactbook.models.ViewsOfLatestComment;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.utils.FileChooser;
import dk.velberel.bnet.utils.GeneralUtils;
import dk.velberel.bnet.utils.MediaUtils.MediaUtil;
import dk.velberel.bnet.views.EmptyRecyclerView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment for a single thread; view fields are filled by initViews after getRealView inflates
 * mView, and the thread identity comes from init or from the saved instance state.
 */
public class ContactBookMessagesFragment extends BaseFragment {

    LinearLayoutManager mLayoutManager;
    private EditText mMessageEditText;
    private View mView;
    private EmptyRecyclerView mRecycleView;
    private ContactBookMessageRecycleAdapter mRecycleAdapter;
    private LinearLayout sendMessageContainer;
    private ImageView mSendMessageIcon;
    private ImageView mUploadFileIcon;
    private ImageView mUploadImageIcon;
    private ProgressBar mSendMessageProgressBar;
    private ProgressBar mLoadDataProgressBar;
    private TextView mLoadDataProgressText;
    private LinearLayout mFileUploadContainer;
    /**
     * Attachments queued for the next send: sendFileWithThumbnail adds them, and they are removed
     * by a preview's remove button or by each upload callback, or cleared on a failed post and in
     * updateAdapter.
     */
    private List<FileUploadAttachment> mMessageUploadFileAttachments = new ArrayList<FileUploadAttachment>();
    private String threadId;
    private ContactBookChildItem messengerChild;
    private LayoutInflater mInflater;
    private ContactBookModel mContactBookItem;
    /**
     * True after a send, so fetchData refreshes the existing adapter and skips the loading
     * overlay; getRealView sets it back to false each time it runs.
     */
    private boolean mUpdatingAdapterList;
    private static final int INTENT_REQUEST_CHOOSE_MEDIA = 1;
    /**
     * Set in openPhotoRequest to "file:" followed by the absolute path of the temp photo file.
     */
    private String mCameraPhotoPath;

    /**
     * The child item is kept in fields rather than in an arguments Bundle, so after recreation
     * getRealView rebuilds it from the thread id that onSaveInstanceState writes.
     */
    public static ContactBookMessagesFragment newInstance(ContactBookChildItem args) {
        ContactBookMessagesFragment fragment = new ContactBookMessagesFragment();
        fragment.init(args);
        return fragment;
    }

    /**
     * Keeps the thread id separately and the whole child item, which later supplies the site id,
     * portrait url and display name.
     */
    private void init(ContactBookChildItem args) {


        this.threadId = args.threadId;
        messengerChild = args;

    }

    /**
     * Builds the list on first load, after prepareData has sorted the posts oldest first;
     * stackFromEnd anchors the content to the bottom so the newest post is shown next to the input
     * bar.
     */
    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setStackFromEnd(true);
        mRecycleAdapter = new ContactBookMessageRecycleAdapter(mContactBookItem, getContext());
        mRecycleView.setLayoutManager(layoutManager);
        // getItemCount() - 1 is the last index, so with 12 posts the scroll targets position 11;
        // it is requested before the adapter is attached.
        mRecycleView.smoothScrollToPosition(mRecycleAdapter.getItemCount() - 1);
        mRecycleView.setAdapter(mRecycleAdapter);

    }

    /**
     * Reads every view from mView, so it must run after getRealView has inflated the layout and
     * before fetchData, whose overlay and callbacks use these fields.
     */
    private void initViews() {


        mRecycleView = mView.findViewById(R.id.contactbook_message_recycle_container);
        mSendMessageIcon = mView.findViewById(R.id.ic_contactbook_message_send);
        mUploadFileIcon = mView.findViewById(R.id.ic_contactbook_message_file_upload);
        mUploadImageIcon = mView.findViewById(R.id.ic_contactbook_message_image_upload);
        mMessageEditText = mView.findViewById(R.id.contactbook_edittext);
        mFileUploadContainer = mView.findViewById(R.id.contactbook_file_upload_container);
        mSendMessageProgressBar = mView.findViewById(R.id.contactbook_message_send_progress);
        mLoadDataProgressBar = mView.findViewById(R.id.fragment_contactbook_progress);
        mLoadDataProgressText = mView.findViewById(R.id.fragment_contactbook_progress_text);
        TextView textView = mView.findViewById(R.id.fragment_contactbook_message_topbar);
        RoundedNetworkImageView profileImg = mView.findViewById(R.id.messenger_topbar_profileImg);
        sendMessageContainer = mView.findViewById(R.id.contactbook_sendmessage_layout);

        NBStyle.textView(textView, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.navigationbar_buttons);


        // TextUtils.isEmpty is true for both null and "", so in either case the avatar is hidden
        // and no image request is made.
        if (!TextUtils.isEmpty(messengerChild.getPortraitUrl()))
            d_2.setImageUrl(profileImg, messengerChild.getPortraitUrl());
        else
            profileImg.setVisibility(View.GONE);

        if (messengerChild != null)
            textView.setText(messengerChild.getName(context));

        NBStyle.textView(mMessageEditText, NBStyle.Weight.light, NBStyle.Size.text_title_medium, NBStyle.Color.text_on_light_background);
        NBStyle.textView(mLoadDataProgressText, NBStyle.Weight.light, NBStyle.Size.text_medium, NBStyle.Color.text_on_light_background);

    }

    /**
     * Clears the unread badge for this thread through BadgeHelper each time normalResume runs,
     * passing the activity callback on.
     */
    @Override
    public void normalResume() {
        BadgeHelper.removeBadgeCountFromChildMessage(threadId, activityCallback);
    }

    /**
     * Asks for the storage permission that fits the API level and opens the image picker only once
     * access is granted; request code 123 is used on both branches.
     */
    private void beginAddingImageAttachment() {


        PermissionResult results;

        // Below API 33 (Tiramisu) the write-external-storage permission is requested; from 33 on,
        // the split read-media permissions for images and video are requested instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            results = PermissionUtils.Companion.checkAndRequestPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 123,false);
        } else {
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
            results = PermissionUtils.Companion.checkAndRequestPermissions(getActivity(), permissions, 123,false);
        }

        // Only ALLOWED opens the picker and a permanent denial shows advice; any other status does
        // nothing here, and onRequestPermissionsResult only delegates to super, so the user taps
        // the icon again after granting.
        switch (results.getFinalStatus()){
            case DENIED_PERMANENTLY:
                AlertManager.showPermissionAdviceMediaAndFiles(context);
                break;
            case ALLOWED:
                // The picked image comes back through onActivityResult, which turns it into a
                // queued attachment.
                ImagePicker.with(this).start();
                break;
            default:
                break;
        }


    }

    /**
     * Loads the whole thread for the child's site and thread ids; the overlay is shown only on
     * first load, because a refresh after sending keeps the current list visible.
     */
    private void fetchData() {
        if (!mUpdatingAdapterList)
            setProgressVisibility(getString(R.string.contact_book_fetching_data), true, false);

        String siteId = messengerChild.siteId;
        VolleyFeedHandles handler = new VolleyFeedHandles(getActivity());
        // Captured so the callbacks can check getContext(), since a response can arrive after the
        // fragment has been detached.
        final ContactBookMessagesFragment fragment = this;
        handler.getContactBookMessages(siteId, messengerChild.threadId, new OnRequestListener<ContactBookModel>() {
            @Override
            public void onError(String message, int httpCode, byte[] response) {
                // On failure the overlay is hidden and a general error toast is shown only while a
                // context is still available.
                hideProgress();
                if (fragment.getContext() != null)
                    Toast.makeText(fragment.getContext(), fragment.getContext().getResources().getText(R.string.general_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestResponse(ContactBookModel response) {
                mContactBookItem = response;
                // An empty thread still goes on to build the adapter, so the user sees an empty
                // list along with the toast.
                if (mContactBookItem.getContactBookMessagePosts().size() == 0)
                    Toast.makeText(fragment.getContext(), fragment.getContext().getResources().getText(R.string.contact_book_no_messages), Toast.LENGTH_SHORT).show();
                prepareData();
                // A refresh after sending replaces the adapter's data; a first load hides the
                // overlay and creates the adapter.
                if (mUpdatingAdapterList)
                    updateAdapter();
                else {
                    hideProgress();
                    initAdapter();
                }
                // Read-only threads hide the input bar with INVISIBLE, which unlike GONE keeps its
                // space in the layout.
                if (mContactBookItem != null) {
                    if (mContactBookItem.isReadOnly) {
                        sendMessageContainer.setVisibility(View.INVISIBLE);
                    } else {
                        sendMessageContainer.setVisibility(View.VISIBLE);
                    }
                }


            }


        });
    }

    /**
     * Sorts in place, ascending by timestamp, so posts published at 10:05 and 09:30 end up in the
     * order 09:30, 10:05 and the newest post is last for the bottom-anchored list.
     */
    private void prepareData() {
        // Sort by date; entries without a date compare as equal
        Collections.sort(mContactBookItem.getContactBookMessagePosts(), (ContactBookMessagePost post, ContactBookMessagePost otherPost) -> {
            if (post.getPublishDateTime() != null && otherPost.getPublishDateTime() != null)
                return post.getPublishDateTime().compareTo(otherPost.getPublishDateTime());
            return 0;
        });
        // Views of the latest comment are ordered the same way, earliest first, with the same rule
        // for missing times.
        Collections.sort(mContactBookItem.getViewsOfLatestComment(), (ViewsOfLatestComment view, ViewsOfLatestComment otherView) -> {
            if (view.getTimeOfView() != null && otherView.getTimeOfView() != null)
                return view.getTimeOfView().compareTo(otherView.getTimeOfView());
            return 0;
        });
        for (ContactBookMessagePost post : mContactBookItem.getContactBookMessagePosts()) {
            post.setMessage(post.getMessage());
        }

    }

    /**
     * Clears the overlay text and hides both the progress bar and its label.
     */
    private void hideProgress() {
        setProgressVisibility("", false, true);
    }

    /**
     * Queues each picked image for upload and shows a removable preview of it; the send itself
     * happens later in sendUserMessage.
     */
    private void sendFileWithThumbnail(ArrayList<Uri> uris) {

        for (Uri imageUri : uris) {
            // The Uri's path is used directly as a file path, and the whole file is read into
            // memory before it is queued.
            String imagePath = imageUri.getPath();
            File file = new File(imagePath);
            String fileName = file.getName();
            byte[] imageBytes = GeneralUtils.ConvertFileToByteArray(file);
            // Every attachment gets the ".jpg" extension and the picked file's own name.
            final FileUploadAttachment attachment = new FileUploadAttachment(fileName, ".jpg", imageBytes);

            mMessageUploadFileAttachments.add(attachment);
            final ContactBookImageAttachmentView imageAttachmentView = new ContactBookImageAttachmentView(getActivity());
            imageAttachmentView.init(imagePath);
            mFileUploadContainer.addView(imageAttachmentView);
            // Enables send so an image can go out with no text; afterTextChanged looks only at the
            // text, so a later edit that leaves the field empty disables the button again.
            mSendMessageIcon.setEnabled(true);
            // The remove callback captures this attachment and its view, so it drops exactly that
            // preview and that queued entry.
            imageAttachmentView.removeImageAttachmentView(v -> {
                mFileUploadContainer.removeView(imageAttachmentView);
                mMessageUploadFileAttachments.remove(attachment);
            });


        }
        // The container is shown once after the loop, however many images were added.
        mFileUploadContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Posts the text, and only after the server answers does it upload any queued attachments tied
     * to the new comment.
     */
    private void sendUserMessage(String message) {
        final ContactBookMessagePostDtm dtm = new ContactBookMessagePostDtm(message, messengerChild.threadId, messengerChild.siteId);
        // Previews are cleared at once, but the queued attachments stay in the list until each
        // upload callback removes them.
        mFileUploadContainer.setVisibility(View.GONE);
        mFileUploadContainer.removeAllViews();
        setMessageViewAsSending();
        final VolleyFeedHandles vfh = new VolleyFeedHandles(getActivity());
        vfh.postContactBookMessage(dtm, new OnRequestListener<NetworkResponse>() {
            @Override
            public void onError(String message, int httpCode, byte[] response) {
                // If the text post fails, the queued attachments are dropped and none of them are
                // uploaded.
                mMessageUploadFileAttachments.clear();
                if (getContext() != null)
                    Toast.makeText(getContext(), getContext().getResources().getText(R.string.contact_book_error_not_delivered), Toast.LENGTH_SHORT).show();
                setMessageViewAsDefault();
            }

            @Override
            public void onRequestResponse(NetworkResponse response) {
                String jsonString = "";
                try {
                    // The body is decoded with the charset named in the response headers before
                    // Gson reads the new ThreadCommentId from it.
                    jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                final ThreadIdContainer threadCommentIdContainer = new Gson().fromJson(jsonString, ThreadIdContainer.class);
                if (!mMessageUploadFileAttachments.isEmpty()) {
                    for (final FileUploadAttachment attachment : mMessageUploadFileAttachments) {
                        // Each attachment goes up in its own request with null text, linked to the
                        // comment just posted through ThreadCommentId.
                        final ContactBookMessagePostDtm attachmentMessageDtm = new ContactBookMessagePostDtm(null, messengerChild.threadId, messengerChild.siteId);
                        attachmentMessageDtm.setThreadCommentId(threadCommentIdContainer.ThreadCommentId);
                        vfh.putContactBookAttachment(attachmentMessageDtm, attachment, new OnRequestListener<NetworkResponse>() {
                            @Override
                            public void onError(String message, int httpCode, byte[] response) {
                                // Each upload removes its own attachment whether it succeeds or
                                // fails; the refetch and input reset run when the last upload
                                // leaves the list empty.
                                mMessageUploadFileAttachments.remove(attachment);
                                if (mMessageUploadFileAttachments.isEmpty()) {
                                    mUpdatingAdapterList = true;
                                    fetchData();
                                    setMessageViewAsDefault();
                                }
                            }

                            @Override
                            public void onRequestResponse(NetworkResponse response) {
                                mMessageUploadFileAttachments.remove(attachment);
                                if (mMessageUploadFileAttachments.isEmpty()) {
                                    mUpdatingAdapterList = true;
                                    fetchData();
                                    setMessageViewAsDefault();
                                }
                            }
                        });
                    }
                } else {
                    // With nothing queued, the thread is refetched straight after the text post
                    // succeeds.
                    mUpdatingAdapterList = true;
                    fetchData();
                    setMessageViewAsDefault();
                }


            }
        });


    }

    /**
     * Every step is null-checked because this runs from network callbacks, which can fire after
     * the context or views are gone.
     */
    private void setMessageViewAsDefault() {
        if (context != null) {
            if (mMessageEditText != null) {
                mMessageEditText.setFocusableInTouchMode(true);
                mMessageEditText.setClickable(true);
                mMessageEditText.setEnabled(true);
                mMessageEditText.setHint(context.getString(R.string.contact_book_write_message));
            }
            if (mSendMessageProgressBar != null)
                mSendMessageProgressBar.setVisibility(View.GONE);
            if (mSendMessageIcon != null)
                mSendMessageIcon.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Locks the input and swaps the send icon for a spinner; it has no null checks, and its one
     * caller is sendUserMessage, reached from the send click while the views exist.
     */
    private void setMessageViewAsSending() {
        mSendMessageIcon.setVisibility(View.GONE);
        mSendMessageProgressBar.setVisibility(View.VISIBLE);
        mMessageEditText.setFocusableInTouchMode(false);
        mMessageEditText.setEnabled(false);
        mMessageEditText.setClickable(false);
        mMessageEditText.setHint(getContext().getString(R.string.contact_book_sending));
    }

    /**
     * isVisible drives the progress bar and its label together; the text is set whether they are
     * shown or hidden.
     */
    private void setProgressVisibility(String text, boolean isVisible, boolean is_successful) {
        mLoadDataProgressText.setText(text);
        mLoadDataProgressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mLoadDataProgressText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs after a send's refetch: clears the upload queue, pushes the new model into the existing
     * adapter, scrolls to the last item and confirms delivery; it does nothing until the adapter
     * has been built.
     */
    private void updateAdapter() {
        if (mContactBookItem != null && mRecycleAdapter != null && mRecycleView != null) {
            mMessageUploadFileAttachments.clear();
            mRecycleAdapter.updateMessages(mContactBookItem);
            mRecycleView.smoothScrollToPosition(mRecycleAdapter.getItemCount() - 1);
            if (getContext() != null)
                Toast.makeText(getContext(), getContext().getResources().getText(R.string.contact_book_delivered), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI.
     */
    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        int id = Profile.getInstance().id;
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the input bar stays visible
        // above it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (mInflater == null) mInflater = inflater;

        // The layout is inflated only once, and repeat calls reuse the same views, so initViews
        // and the listeners below run again on them.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_contact_book_messages, container, false);
        }

        if (savedInstanceState != null) {
            // Restores the thread from the key written in onSaveInstanceState and looks the child
            // up again in the Profile singleton.
            threadId = savedInstanceState.getString("child_object_id");


            messengerChild = Profile.getInstance().getMessengerThred(threadId);
        }

        mLayoutManager = new LinearLayoutManager(getActivity());
        // Reset so the first fetch after the view is created shows the overlay and builds a fresh
        // adapter.
        mUpdatingAdapterList = false;

        initViews();
        fetchData();

        mMessageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                // Send is enabled only while the field holds at least one character.
                if (s.length() > 0) {
                    mSendMessageIcon.setEnabled(true);
                } else {
                    mSendMessageIcon.setEnabled(false);
                }


            }
        });

        // Starts disabled until text is typed or an image is added.
        mSendMessageIcon.setEnabled(false);
        mSendMessageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the current text, which can be empty when only images are queued, then
                // clears the field; clearing it fires afterTextChanged, which disables send again.
                String message = mMessageEditText.getText().toString();

                sendUserMessage(message);
                mMessageEditText.setText("");
            }
        });


        mUploadFileIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the file chooser dialog on the hosting activity.
                FileChooser fileChooser = new FileChooser(getActivity());
                fileChooser.showDialog();


            }
        });
        mUploadImageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginAddingImageAttachment();

            }
        });

        return mView;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK is handled whatever the request code; the picker result is resolved to a
        // path, parsed into a Uri and queued as a single-item list.
        if (resultCode == Activity.RESULT_OK) {
            String path = MediaUtil.Companion.getPathFromImagePicker(context, data.getData());
            Uri imageUri = Uri.parse(path);

            if (imageUri != null) {
                ArrayList<Uri> imageList = new ArrayList<>();
                imageList.add(imageUri);
                sendFileWithThumbnail(imageList);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only passes the result on to super, so granting a permission does not open the picker by
        // itself.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns a chooser for one or more gallery images, offering a camera capture as an extra
     * initial option when a camera app resolves and the temp file is created; if file creation
     * fails, the camera intent is dropped and the initial array is empty.
     */
    public Intent openPhotoRequest() {
        File photoFile = null;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            try {
                photoFile = createImageFile(Profile.getInstance().id);
                takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The "file:" prefix turns the stored path into a URI string, and the capture is
                // told to write to that file through EXTRA_OUTPUT.
                mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            } else {

                takePictureIntent = null;
            }
        }

        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");
        // EXTRA_ALLOW_MULTIPLE lets the gallery return several images at once.
        contentSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        Intent[] intentArray;
        if (takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent};
        } else {
            intentArray = new Intent[0];
        }

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        return chooserIntent;
    }

    /**
     * Creates an empty file in the public Pictures directory whose name is the given id followed
     * by a random part and ".jpg".
     */
    private File createImageFile(int appndThis) throws IOException {
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(appndThis + "", ".jpg", storageDir);
        return image;
    }

    /**
     * Saves only the thread id, and only when both the child and its id are non-null; getRealView
     * reads it back under the same key.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (messengerChild != null) {
            if (messengerChild.threadId != null)
                outState.putString("child_object_id", messengerChild.threadId);
        }

        super.onSaveInstanceState(outState);
    }


}
