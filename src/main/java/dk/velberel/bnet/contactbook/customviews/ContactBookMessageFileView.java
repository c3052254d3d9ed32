/*
 * Shows a file attachment row with its name. Tapping the row opens a download dialog, and
 * confirming it downloads and opens the file. init must run before any tap. It creates the
 * download manager, stores the attachment, looks up the views, wires the tap and right-aligns the
 * row for the user's own messages. The dialog takes the file name from the text view that init
 * filled and shows a fixed size text rather than the attachment's size.
 */
package dk.velberel.bnet.contactbook.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberel.nemborn_shared.models.feed.BaseAttachment;
import com.velberel.nemborn_shared.utils.FileAttachmentDownloadManager;

import dk.velberel.bnet.R;
import dk.velberel.bnet.contactbook.models.ContactBookMessageAttachment;
import dk.velberel.bnet.utils.ViewUtils;

public class ContactBookMessageFileView extends RelativeLayout
{
    private TextView mFileName;
    private Button mDownloadButton;
    private LinearLayout mFileContainer;

    private FileAttachmentDownloadManager attachmentManager;
    private ContactBookMessageAttachment mAttachment;

    public ContactBookMessageFileView (Context context)
    {
        super(context);
        int layout = R.layout.list_item_contact_book_file;
        inflate(context, layout, this);
    }

    public ContactBookMessageFileView (Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        int layout = R.layout.list_item_contact_book_file;
        inflate(context, layout, this);
    }

    /**
     * Static helpers that the anonymous listeners use to reach this view's file name view and
     * download step.
     */
    public static TextView getFileName(ContactBookMessageFileView contactBookMessageFileView)
    {
      return contactBookMessageFileView.mFileName;
    }

    public static void startDownload(ContactBookMessageFileView  contactBookMessageFileView)
    {
        contactBookMessageFileView.setupDownload();
    }

    private void initDownload()
    {
       mFileContainer.setOnClickListener(new OnClickListener()
       {
           @Override
           public void onClick(View v)
           {
               // The name is read back from mFileName, which init set to attachment.getFileName().
               // The size string is fixed text.
               ViewUtils.createAndShowFileDownloadDialog(getContext(), ContactBookMessageFileView.getFileName(ContactBookMessageFileView.this).getText().toString(), "File size: 0.1 MB", new ViewUtils.FileDownloadDialogResponds()
               {
                   @Override
                   public void onDownloadClick()
                   {
                       // Runs only after the user confirms in the dialog, never on the first tap.
                       startDownload(ContactBookMessageFileView.this);
                   }
               });
           }
       });
    }

    private void initVariables()
    {
        mFileName = (TextView) findViewById(R.id.contact_book_file_name);
        mDownloadButton = (Button) findViewById(R.id.button_contact_book_file_download);
        mFileContainer = (LinearLayout) findViewById(R.id.layout_contact_book_file_message);
    }

    /**
     * Downloads the row's attachment from the address the server gives for it. Uses attachmentManager and
     * mAttachment, so init must have run before any tap reaches this.
     */
    private void setupDownload()
    {
        final BaseAttachment baseAttachment = new BaseAttachment();
        // Only FileName is copied into the BaseAttachment; the file path goes to the manager as a
        // separate argument.
        baseAttachment.FileName = mAttachment.getFileName();
        attachmentManager.downloadFileAndLaunch(baseAttachment, mAttachment.getFilePath());
    }

    public void init(ContactBookMessageAttachment attachment, boolean fromMe)
    {
        // A new manager is made on every init, bound to this view's context.
        attachmentManager = new FileAttachmentDownloadManager(getContext());
        mAttachment = attachment;

        initVariables();
        initDownload();

        mFileName.setText(attachment.getFileName());

        // Adds the rule to the container's existing params, so the row sits at the right edge for
        // the user's own messages.
        if(fromMe)
        {
            ((RelativeLayout.LayoutParams)mFileContainer.getLayoutParams()).addRule(ALIGN_PARENT_RIGHT);
        }
    }
}
