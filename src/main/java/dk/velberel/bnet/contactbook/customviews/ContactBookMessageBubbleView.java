/*
 * Draws one text message bubble whose layout and look depend on whether the message is the user's
 * own. Both constructors inflate one of two layouts and then run setup. setup looks up the text
 * view, sets the message and applies background, alignment and NBStyle text styling. Own messages
 * get the "me" drawable, white text and right alignment. Each constructor takes the flag and the
 * text, so the view is built in code with its content fixed at creation.
 */
package dk.velberel.bnet.contactbook.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;

public class ContactBookMessageBubbleView extends RelativeLayout
{
    private TextView mMessageText;
    private ImageView iconTail;

    public ContactBookMessageBubbleView (Context context, boolean forMe, String message)
    {
        super(context);
        inflate(forMe);
        setup(message, forMe);
    }

    public ContactBookMessageBubbleView (Context context, AttributeSet attributeSet, boolean forMe, String message)
    {
        super(context, attributeSet);
        inflate(forMe);
        setup(message, forMe);
    }


    /**
     * This private overload takes only the flag. The calls inside it pass three arguments, so they
     * reach View's static inflate, which adds the chosen layout to this view.
     */
    private void inflate(boolean forMe)
    {
        if(forMe)
        {
            inflate(getContext(), R.layout.list_item_contact_book_text_bubble_me, this);
        }
        else
        {
            inflate(getContext(), R.layout.list_item_contact_book_text_bubble, this);
        }
    }

    /**
     * forMe is a boxed Boolean, but both callers pass a primitive, so it is never null here.
     */
    private void setup(String message, Boolean forMe)
    {
        initVariables();
        mMessageText.setText(message);

        if(forMe)
        {
            mMessageText.setBackground(getResources().getDrawable(R.drawable.rounded_message_bubble_me));
            mMessageText.setTextColor(getContext().getResources().getColor(R.color.white));
            ((LayoutParams)mMessageText.getLayoutParams()).addRule(ALIGN_PARENT_RIGHT);
            NBStyle.textView(mMessageText, NBStyle.Weight.light, NBStyle.Size.text_title_medium, NBStyle.Color.text_on_colored_backgroound);
        }
        else
        {
            mMessageText.setBackground(getResources().getDrawable(R.drawable.rounded_message_bubble_other));
            NBStyle.textView(mMessageText, NBStyle.Weight.light, NBStyle.Size.text_title_medium, NBStyle.Color.text_on_light_background);
        }
    }

    public void initVariables()
    {
        mMessageText = (TextView) findViewById(R.id.contact_book_message);
        iconTail = (ImageView) findViewById(R.id.message_tail);
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
    }
}
