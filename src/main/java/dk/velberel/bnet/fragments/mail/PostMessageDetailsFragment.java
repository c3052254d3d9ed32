/*
 * Shows one mail message and the actions on it. The view stays hidden until the account's post
 * addresses are known, either from the app cache or from a network request whose result is also
 * put in the cache. Only then are the text fields filled and the buttons wired. Opening an unread
 * message sends a read mark. Delete, archive and restore each send a request and close the
 * fragment on success, while reply and forward open a composer. Attachment downloads go through a
 * shared download manager, and the last picked attachment index is kept so the download can start
 * again after a permission result.
 */
package dk.velberel.bnet.fragments.mail;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.utils.FileAttachmentDownloadManager;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.models.PostAddress;
import dk.velberel.bnet.models.PostAttachment;
import dk.velberel.bnet.models.PostMessage;
import dk.velberel.bnet.utils.AppCacheUtils;
import dk.velberel.bnet.utils.NBToolbox.LocalizedDate;
import dk.velberel.bnet.utils.ViewUtils;

import java.util.List;

import org.json.JSONObject;

public class PostMessageDetailsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Each attachment's Id is appended to this prefix, so an attachment with Id 17 downloads from
     * the prefix followed by 17.
     */
    private static final String BASE_DOWNLOAD_URL = "https://mailapi.example/mailattachments?id=";

    private PostMessage postMessage;
    private VolleyFeedHandles volleyFeedHandles;
    private ImageView moreButton;
    private ImageView replyButton;
    private ImageView attachmentButton;
    private ImageView deleteButton;

    /**
     * Addresses of the account, read from the cache or the network; isInAdresses checks the sender
     * against them to decide whether the reply icon is shown.
     */
    private PostAddress[] postAdresses;

    private TextView content;
    private TextView subject;
    private TextView sender;
    private TextView dateHolder;
    private TextView receiver;
    private PostAttachment[] attachments;

    private FileAttachmentDownloadManager attachmentManager;
    /**
     * Index of the attachment picked in the dialog, or -1 when no download is waiting for a
     * permission result.
     */
    private int lastWhich = -1;

    /**
     * newInstance sets no arguments, so the caller must still put the PostMessage under the key
     * "item" before the view is created, since getRealView reads it from there.
     */
    public static PostMessageDetailsFragment newInstance(){

        PostMessageDetailsFragment fragment = new PostMessageDetailsFragment();
        fragment.init();
        return fragment;
    }

    private void init() {


    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.post_item_details, container, false);

        postMessage = (PostMessage) getArguments().getSerializable("item");

        content = v.findViewById(R.id.post_item_details_content);
        dateHolder = v.findViewById(R.id.post_item_details_date);
        sender = v.findViewById(R.id.post_item_details_sender);
        receiver = v.findViewById(R.id.post_item_details_receiver);
        subject = v.findViewById(R.id.post_item_details_subject);
        attachmentButton = v.findViewById(R.id.post_item_details_attachment);
        deleteButton = v.findViewById(R.id.post_item_details_delete_icon);
        replyButton = v.findViewById(R.id.post_item_details_reply_icon);
        moreButton = v.findViewById(R.id.post_item_details_more_icon);

        // Hidden until the addresses are known and the components are filled in
        v.setVisibility(View.INVISIBLE);

        // The views must be looked up before this call, because initComponents runs synchronously
        // here when the addresses are already cached.
        fetchAdresses(v);

        return v;
    }

    private void fetchAdresses(View v) {

        try {
            // Blocks the calling thread for 50 ms before the cache is read.
            Thread.sleep(50L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Only a null cache entry triggers the request; an empty array counts as loaded and is
        // used as it is.
        if (AppCacheUtils.getInstance(getActivity()).getPostAddresses() == null){

            new VolleyFeedHandles(getActivity()).getPostAddresses(new OnRequestListener<PostAddress[]>() {
                @Override
                public void onRequestResponse(PostAddress[] response) {
                    AppCacheUtils.getInstance(getActivity()).setPostAddresses(response);
                    postAdresses = response;
                    initComponents(v);
                }

                @Override
                public void onError(String error, int statusCode, byte[] errorBytes) {

                }
            });

        } else {
            postAdresses = AppCacheUtils.getInstance(getActivity()).getPostAddresses();
            initComponents(v);
        }

    }

    /**
     * Runs only once postAdresses is set, because the reply check below scans it; the view is made
     * visible as the last step.
     */
    private void initComponents(View v) {

        content.setText(ViewUtils.replaceBrTags(postMessage.Body));
        subject.setText(postMessage.Subject);
        sender.setText(postMessage.FromName);
        receiver.setText(postMessage.ToName);
        String date = LocalizedDate.localizedDate(postMessage.TimeStamp, LocalizedDate.DateTimeFormat.LONG,LocalizedDate.DateTimeFormat.SHORT);
        dateHolder.setText(date);

        // With no attachments the icon is INVISIBLE and keeps its space in the layout, while the
        // reply icon below uses GONE and gives its space up.
        if(postMessage.AttachmentCount == 0) attachmentButton.setVisibility(View.INVISIBLE);
        else initAttachmentButton();

        deleteButton.setOnClickListener(this);

        // The read mark is sent without waiting for or using the response.
        if (!postMessage.MailOpened) readMail();

        // Replying is only offered when the sender is one of the known addresses
        if (isInAdresses(postMessage.FromEmail)){
            replyButton.setVisibility(View.VISIBLE);
            replyButton.setOnClickListener(this);
        } else replyButton.setVisibility(View.GONE);


        moreButton.setOnClickListener(this);

        v.setVisibility(View.VISIBLE);

    }

    /**
     * Linear scan comparing each address's Email with the sender by exact, case-sensitive equals;
     * an empty address array yields false, which hides the reply icon.
     */
    private boolean isInAdresses(String fromEmail) {

        for (PostAddress a: postAdresses){
            if (a.Email.equals(fromEmail))
                return true;
        }
        return false;

    }

    private void readMail() {

        getVolleyFeedHandles().putMailRead(postMessage.MailId, new OnRequestListener<JSONObject>() {
            @Override
            public void onRequestResponse(JSONObject response) {

            }

            @Override
            public void onError(String error, int statusCode, byte[] errorBytes) {

            }
        });

    }

    private void initAttachmentButton() {

        attachments = postMessage.Attachments;
        attachmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildDialog();
            }
        });

    }

    private void buildDialog() {
        // attachmentManager is created in onCreate, which runs before the view exists, so it is
        // set by the time this button can be clicked.
        List<String> fileNames = attachmentManager.getFileNames(attachments);
        ViewUtils.createAndShowStringDialog(getActivity(), getString(R.string.nempost_details_download_file), fileNames, new ViewUtils.StringDialogResponds() {
            @Override
            public void onItemSelected(int which) {
                // Stored before the download starts so onRequestPermissionsResult can start the
                // same attachment again.
                lastWhich = which;
                setupDownload(which);
            }
        });
    }

    private void setupDownload(int which) {

        // which is the position chosen in the dialog, whose names come from this same attachments
        // array.
        PostAttachment attachment = attachments[which];
        String url = BASE_DOWNLOAD_URL + attachment.Id;
        attachmentManager.downloadFileAndLaunch(attachment,url);

    }

    // Retries the last selected download once permissions have been granted
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The index is cleared before the check, so one pending pick is retried at most once;
        // after picking index 2 and a result with every entry granted, setupDownload(2) runs
        // again, while any denial drops the pick.
        int which = lastWhich;
        lastWhich = -1;
        if(which != -1 && allGranted(grantResults)) setupDownload(which);
    }

    /**
     * A null or empty result array counts as not granted.
     */
    private boolean allGranted(int[] grantResults) {

        if (grantResults == null || grantResults.length == 0) return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;

    }

    /**
     * Created on first use and then reused by the read, move and undo requests; fetchAdresses
     * builds its own separate instance.
     */
    public VolleyFeedHandles getVolleyFeedHandles(){

        if (volleyFeedHandles == null) volleyFeedHandles = new VolleyFeedHandles(getActivity());
        return volleyFeedHandles;

    }

    @Override
    public void normalResume() {

    }

    @Override
    public void onClick(View v) {

        // Handles the delete, reply and more icons, which initComponents registers with this
        // fragment as listener.
        switch (v.getId()){

            case R.id.post_item_details_more_icon : {

                PopupMenu popup = new PopupMenu(getActivity(), v);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        item.getItemId();
                        // Archive and restore close this fragment once the server answers; forward
                        // opens a composer prefilled from this message.
                        switch (item.getItemId()){
                            case R.id.post_menu_archive :
                                archiveMail();
                                break;
                            case R.id.post_menu_restore :
                                restoreMail();
                                break;
                            case R.id.post_menu_forward :{

                                PostComposerFragment fragment = PostComposerFragment.newInstance(postMessage, PostComposerFragment.messageType.FORWARD);
                                ((BNetActivity) getActivity()).switchFragment(fragment);

                            }
                        }

                        // Returning false reports the item click as not consumed; the chosen
                        // action has already been started above.
                        return false;
                    }
                });

                int menuID;

                // Folder 3 holds deleted mail, 1 and 4 get the delete menu, the rest the archive menu
                switch (postMessage.MailFolder){

                    // A message in folder 3 gets the restore menu, one in folder 1 or 4 the delete
                    // menu, and one in folder 2 falls to the archive menu.
                    case 3 :
                        menuID = R.menu.post_details_menu_restore;
                        break;
                    case 1 :
                    case 4 :
                        menuID = R.menu.post_details_menu_delete;
                        break;
                    default:
                        menuID = R.menu.post_details_menu_archive;

                }

                MenuInflater inflater = getActivity().getMenuInflater();
                inflater.inflate(menuID, popup.getMenu());

                popup.show();

                break;
            }

            case R.id.post_item_details_delete_icon : {
                deleteMail();
                break;
            }

            case R.id.post_item_details_reply_icon : {

                PostComposerFragment fragment = PostComposerFragment.newInstance(postMessage, PostComposerFragment.messageType.REPLY);
                ((BNetActivity) getActivity()).switchFragment(fragment);
                break;

            }
        }

    }

    /**
     * Moves the message to folder 4 and leaves the details screen once the request succeeds.
     */
    private void archiveMail() {

        // 4: archive folder
        getVolleyFeedHandles().putMailMove(postMessage.MailId, 4, new OnRequestListener<JSONObject>() {
            @Override
            public void onRequestResponse(JSONObject response) {
                finish();
            }

            @Override
            public void onError(String error, int statusCode, byte[] errorBytes) {

            }
        });

    }

    /**
     * Moves to folder 3, the same folder number that makes the more menu offer restore.
     */
    private void deleteMail() {

        // 3: deleted folder
        getVolleyFeedHandles().putMailMove(postMessage.MailId, 3, new OnRequestListener<JSONObject>() {
            @Override
            public void onRequestResponse(JSONObject response) {
                finish();
            }

            @Override
            public void onError(String error, int statusCode, byte[] errorBytes) {

            }
        });

    }

    /**
     * Uses the undo request with only the mail id instead of a move with a folder number, then
     * closes on success.
     */
    private void restoreMail() {
        getVolleyFeedHandles().putMailUndo(postMessage.MailId, new OnRequestListener<JSONObject>() {
            @Override
            public void onRequestResponse(JSONObject response) {
                finish();
            }

            @Override
            public void onError(String error, int statusCode, byte[] errorBytes) {

            }
        });
    }

    /**
     * Pops this fragment only when hosted by a BNetActivity; in any other host the call does
     * nothing.
     */
    private void finish() {

        if (getActivity() instanceof BNetActivity) ((BNetActivity) getActivity()).removeLastFragment();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here because getActivity is already available in onCreate, before the view and its
        // attachment button exist.
        attachmentManager = new FileAttachmentDownloadManager(getActivity());

    }

}
