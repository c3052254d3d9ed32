package dk.velberel.bnet.contactbook.customviews;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;

/**
 * Sending status under the user's latest post: a spinner with "sending" while the post is on its
 * way, then "delivered" once messageSent is called.
 */
public class ContactBookMessageProgressView extends RelativeLayout
{
    private ProgressBar mProgressBar;
    private TextView mStatusText;

    public ContactBookMessageProgressView (Context context)
    {
        super(context);
        inflate(context, R.layout.list_item_contactbook_message_sending_status, this);

        mProgressBar = (ProgressBar) findViewById(R.id.contactbook_message_sending_status_progress);
        mStatusText = (TextView) findViewById(R.id.contactbook_message_sending_status_text);
        NBStyle.textView(mStatusText, NBStyle.Weight.light, NBStyle.Size.text_small, NBStyle.Color.text_less_important);

        mProgressBar.setVisibility(View.VISIBLE);
        mStatusText.setText(context.getString(R.string.contact_book_sending));
    }

    public void messageSent()
    {
        mProgressBar.setVisibility(View.GONE);
        mStatusText.setText(getContext().getString(R.string.contact_book_delivered));
    }
}
