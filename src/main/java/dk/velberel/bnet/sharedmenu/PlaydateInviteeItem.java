package dk.velberel.bnet.sharedmenu;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;

/**
 * One invited child in a playdate row: the reply icon followed by the child's name.
 */
public class PlaydateInviteeItem extends LinearLayout
{
	private final ImageView icon;
	private final TextView text;

	public PlaydateInviteeItem(Context context)
	{
		super(context);
		View.inflate(context, R.layout.playdate_invitee_item, this);
		icon = findViewById(R.id.playdate_invitee_item_icon);
		text = findViewById(R.id.playdate_invitee_item_text);
		NBStyle.textView(text, NBStyle.Weight.light, NBStyle.Size.text_medium, NBStyle.Color.text_on_light_background);
	}

	/**
	 * @param name     the invitee's name
	 * @param iconRes  the drawable showing the invitee's reply
	 */
	public void init(String name, int iconRes)
	{
		text.setText(name);
		icon.setImageResource(iconRes);
	}
}
