/*
 * Shows a local image file as a pending attachment with a remove icon. The constructors inflate
 * the layout into this view. init(filePath) then looks up the child views, decodes the file and
 * scales and crops it to 512 by 512 through BitmapHelper. It shows the result center-cropped and
 * keeps it for getAttachmentBitmap. removeImageAttachmentView hooks the caller's listener onto the
 * remove icon, so it must come after init.
 */
package dk.velberel.bnet.contactbook.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velberel.nemborn_shared.utils.media.BitmapHelper;

import dk.velberel.bnet.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ContactBookImageAttachmentView extends RelativeLayout
{
    private Bitmap mBitmap;
    private ImageView mAttachmentImage;
    private ImageView mRemoveImageIcon;


    public ContactBookImageAttachmentView (Context context)
    {
        super(context);

        int layout = R.layout.contactbook_attachment_item_image;
        inflate(context, layout, this);
    }

    public ContactBookImageAttachmentView (Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        int layout = R.layout.contactbook_attachment_item_image;
        inflate(context, layout, this);
    }


    // ==========================
    // GETTERS
    // ==========================

    public Bitmap getAttachmentBitmap()
    {
        // Returns the scaled bitmap from the last init. It is null before init or when the file
        // could not be opened.
        return mBitmap;
    }

    // ==========================
    // INITS
    // ==========================

    public void init(String filePath)
    {
        initVariables();

        // Cleared first so that a failed open leaves no earlier image in place. If opening fails,
        // the stack trace is printed and the view shows nothing.
        mBitmap = null;
        FileInputStream is;

        try
        {
            is = new FileInputStream(filePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            mBitmap = BitmapFactory.decodeStream(is);
            is.close();

            mBitmap = BitmapHelper.getScaledAndCroppedBitmap(mBitmap, 512, 512);

        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        mAttachmentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mAttachmentImage.setImageBitmap(mBitmap);
    }

    public void initVariables()
    {
        mAttachmentImage = (ImageView) findViewById(R.id.contactbook_attachment_image);
        mRemoveImageIcon = (ImageView) findViewById(R.id.contactbook_attachment_remove);
    }

    public void removeImageAttachmentView(OnClickListener listener)
    {
        // mRemoveImageIcon stays null until initVariables has run through init.
        mRemoveImageIcon.setOnClickListener(listener);
    }
}
