/*
 * Shows one questionnaire passed in the launching intent under the key "item" and sends back a
 * yes/no answer with an optional comment. The question is rendered from HTML, any earlier answer
 * is filled in, and the comment field appears only when the questionnaire allows one. Attachments
 * that convert to media items go to an inline gallery. Other files are offered through a download
 * dialog. The chosen file index is remembered, so the download can run again after a permission
 * prompt is answered.
 */
package dk.velberel.bnet.activities.quickmenu;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.components.dialoggallery.DialogGalleryView;
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar;
import com.velberel.nemborn_shared.models.MediaItem;
import com.velberel.nemborn_shared.models.feed.BaseAttachment;
import com.velberel.nemborn_shared.utils.FileAttachmentDownloadManager;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BaseActivity;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.models.questionaire.PutQuestionaireAnswer;
import dk.velberel.bnet.models.questionaire.Questionnaire;
import dk.velberel.bnet.questionaire.YesNoItem;
import dk.velberel.bnet.utils.MediaUtils.MediaUtil;
import dk.velberel.bnet.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QuestionaireActivity extends BaseActivity {

    private YesNoItem yesNoItem;
    private TextView header;
    private EditText comment;
    private TextView info;
    private MenuTopbar menuTop;
    private Questionnaire questionaireItem;

    private ImageView attachmentView;
    /**
     * Base address for downloads; the attachment Id is appended to it in setupDownload.
     */
    private static final String BASE_DOWNLOAD_URL = "https://api.example/attachment/";
    private FileAttachmentDownloadManager attachmentManager;

    private DialogGalleryView dialogGalleryView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_questionaire);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            questionaireItem = (Questionnaire) extras.getSerializable("item");
        }

        initTopbar();
        initViews();
        setupViews();

    }

    private void initTopbar() {
        // The topbar buttons are registered only when a questionnaire item was passed in.
        if (questionaireItem != null) {

            menuTop = (MenuTopbar) findViewById(R.id.activity_questionaire_activity_top);

            menuTop.registerRightButton(new MenuTopbar.OnMenuRightClicked() {
                @Override
                public void onMenuRightClick() {
                    sendData();
                }
            }, MenuTopbar.MenuButtonType.ACCEPT);

            menuTop.registerLeftButton(new MenuTopbar.OnMenuLeftClicked() {
                @Override
                public void onMenuLeftClick() {
                    finish();
                }
            }, MenuTopbar.MenuButtonType.CANCEL);
        }
    }

    private void initViews() {
        yesNoItem = (YesNoItem) findViewById(R.id.activity_questionaire_yes_no);
        header = (TextView) findViewById(R.id.activity_questionaire_header);
        comment = (EditText) findViewById(R.id.activity_questionaire_comment);
        info = (TextView) findViewById(R.id.activity_questionaire_info);
        this.attachmentView = (ImageView) findViewById(R.id.activity_questionaire_attachments);

        this.dialogGalleryView = (DialogGalleryView) findViewById(R.id.questionaire_dialog_galleryview);
    }

    private void setupViews() {

        // The yes/no control shows the profile picture of the child whose id is the
        // questionnaire's user id.
        this.yesNoItem.init(Profile.getInstance().getChildById(questionaireItem.getUserId()).profileImageUrl);

        attachmentManager = new FileAttachmentDownloadManager(this);

        if (questionaireItem.Question != null) {
            // The question text is HTML, so it is rendered to plain text and trimmed before use as
            // the header; Title is only a fallback when there is no question.
            String html = Html.fromHtml(questionaireItem.Question).toString();
            html = html.trim();
            header.setText(html);
        } else if (questionaireItem.Title != null) {
            header.setText(questionaireItem.Title);
        }
        if (questionaireItem.ContentHtml != null) {
            info.setText(Html.fromHtml(questionaireItem.ContentHtml));
        }

        if(questionaireItem.Answer != null){
            comment.setText(questionaireItem.Answer.Comment);
            // A stored answer value of 1 means yes; any other value shows as no.
            yesNoItem.setYes(questionaireItem.Answer.Answer == 1);
        }


        if (questionaireItem.UserComment) {
            comment.setVisibility(View.VISIBLE);
        } else {
            comment.setVisibility(View.GONE);
            // Clearing the hidden comment keeps earlier text out of what getAnswer sends when
            // comments are not allowed.
            comment.setText(null);
        }

        if (questionaireItem.getAttachments() != null && questionaireItem.getAttachments().length != 0) {
            attachmentView.setVisibility(View.VISIBLE);

            // The file icon opens a dialog listing every attachment, not only the ones the gallery
            // cannot show.
            attachmentView.setOnClickListener(view -> buildDialog());
        }
        handleDialogGallery();
    }

    private void handleDialogGallery() {
        if (questionaireItem.getAttachments() != null) {

            BaseAttachment[] attachments = questionaireItem.getAttachments();
            if (attachments.length > 0) {

                this.dialogGalleryView.setVisibility(View.VISIBLE);
                MediaUtil mediaUtil = new MediaUtil();
                // Only the attachments the media utility converts become gallery items.
                MediaItem[] items = mediaUtil.convertBaseAttachmentsToMediaItems(attachments);
                this.dialogGalleryView.addMediaItems(items, this);

                //Match do we have a match
                ArrayList<BaseAttachment> matches = new ArrayList<>();
                // An attachment counts as matched when some media item has the same Id; when every
                // attachment is matched, the gallery shows them all and the file icon is hidden.
                for (BaseAttachment attachment : questionaireItem.getAttachments()) {
                    for (MediaItem mediaItem : items) {
                        if (attachment.Id == mediaItem.Id) {
                            matches.add(attachment);
                        }
                    }
                }
                //If all attachments matches the mediaItems, then no file icon should be shown
                if (matches.size() == attachments.length) {
                    this.attachmentView.setVisibility(View.GONE);
                }
                //Just a fast check to fix so the  empty galleryview is not shown
                if (items != null && items.length == 0) {
                    // When no attachment converts to a media item, the gallery is hidden even
                    // though attachments exist.
                    this.dialogGalleryView.setVisibility(View.GONE);
                }
            } else {
                this.dialogGalleryView.setVisibility(View.GONE);
            }

        } else {
            this.dialogGalleryView.setVisibility(View.GONE);
        }

    }

    private void buildDialog() {

        List<String> filenames = this.attachmentManager.getFileNames(this.questionaireItem.getAttachments());
        ViewUtils.createAndShowStringDialog(this, getString(R.string.questionaire_dialog_download_file), filenames, new ViewUtils.StringDialogResponds() {
            @Override
            public void onItemSelected(int which) {
                // The picked index is kept so the same download can run again after a permission
                // prompt.
                lastWhich = which;
                setupDownload(which);
            }
        });
    }


    /**
     * Index of the last file chosen in the download dialog; -1 until the user picks one.
     */
    private int lastWhich = -1;

    private void setupDownload(int which) {
        // The index is a position in the attachment array, matching the order of the file names
        // shown in the dialog.
        BaseAttachment attachment = questionaireItem.getAttachments()[which];
        String url = BASE_DOWNLOAD_URL + attachment.Id;
        attachmentManager.downloadFileAndLaunch(attachment, url);
    }


    /**
     * Retries the last selected download once a permission request has been answered.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Nothing is retried if the user never picked a file from the dialog.
        if (lastWhich != -1) {
            setupDownload(lastWhich);
        }
    }


    private PutQuestionaireAnswer getAnswer() {
        PutQuestionaireAnswer answer = new PutQuestionaireAnswer();
        // The request carries the yes/no choice, the comment text and the id of the child the
        // questionnaire belongs to.
        answer.Answer = yesNoItem.getAnswer();
        answer.text = comment.getText().toString();
        answer.ChildId = questionaireItem.getUserId();
        return answer;
    }

    private void sendData() {
        VolleyFeedHandles volley = new VolleyFeedHandles(this);
        // The answer is sent for this questionnaire's Id; success closes the screen, while an
        // error only shows a toast, so the user can send again.
        volley.putQuestionaireAnswer(questionaireItem.Id, getAnswer(), new OnRequestListener<JSONObject>() {
            @Override
            public void onRequestResponse(JSONObject response) {
                finish();
            }

            @Override
            public void onError(String errorMessage, int errorCode, byte[] errorResponse) {
                Toast.makeText(QuestionaireActivity.this, getString(R.string.general_error), Toast.LENGTH_LONG).show();
            }
        });
    }


}
