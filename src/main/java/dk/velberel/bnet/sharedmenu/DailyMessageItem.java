/*
 * Builds a history list row for a child's daily message. init shows the date as day and month
 * name, the message text, and the child's initials and picture, which it takes from the profile by
 * the message's user id. Only messages dated today or later can be swiped. A swipe reveals a
 * negative background behind the main container, and onItemClear hides that background again and
 * slides the row back.
 */
package dk.velberel.bnet.sharedmenu;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberel.nemborn_shared.utils.style.NBStyle;
import com.velberel.nemborn_shared.views.RoundedNetworkImageView;
import com.google.android.exoplayer2.extractor.d_2;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.models.DailyMessage;
import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.models.profile.Profile;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DailyMessageItem extends HistoryItemView
{
    private final TextView date;
    private final TextView message;
    private final RoundedNetworkImageView picture;
    private final RelativeLayout main;
    private final RelativeLayout negative;
    private final Context mContext;
    private DailyMessage dailyMessageItem;


    public DailyMessageItem(View itemView, Context context)
    {
        super(itemView, context);
        mContext = context;
        date = itemView.findViewById(R.id.history_dailymessage_date);
        message = itemView.findViewById(R.id.history_dailymessage_message);
        picture = itemView.findViewById(R.id.history_dailymessage_picture);
        main = itemView.findViewById(R.id.history_dailymessage_main);
        negative = itemView.findViewById(R.id.history_dailymessage_negative_background);

        NBStyle.textView(message, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        NBStyle.textView(date, NBStyle.Weight.light, NBStyle.Size.text_medium, NBStyle.Color.text_less_important);

    }

    @Override
    public RelativeLayout getMainContainer() {
        return main;
    }

    @Override
    public RelativeLayout getNegativeBackground() {
        // Made visible whenever the swipe code asks for it, and onItemClear hides it again.
        negative.setVisibility(View.VISIBLE);
        return negative;
    }

    @Override
    public void onItemSelected()
    {
        // Unused in this object
    }

    @Override
    public void onItemClear()
    {
        negative.setVisibility(View.GONE);
        // Clears any horizontal offset a swipe left behind, so a reused row starts in place.
        main.setTranslationX(0);
    }

    @Override
    public void init(ListItem listItem)
    {
        dailyMessageItem = (DailyMessage) listItem;
        // The pattern uses the default locale, so the month name follows the device language; for
        // example, 5 March shows as "05. March".
        SimpleDateFormat df = new SimpleDateFormat("dd. MMMM");
        date.setText(df.format(dailyMessageItem.Date));
        message.setText(dailyMessageItem.Message);

        // Requires the profile to hold a child whose id matches the message's UserId.
        picture.setInitials(Profile.getInstance().getChildById(dailyMessageItem.UserId).getInitials());
        d_2.setImageUrl(picture, Profile.getInstance().getChildById(dailyMessageItem.UserId).profileImageUrl);
    }

    @Override
    public boolean isSwipeable()
    {
        // A row with no message bound cannot be swiped.
        if(dailyMessageItem == null)
        {
            return false;
        }
        Calendar now = Calendar.getInstance(Config.locale);
        Calendar messageCal = Calendar.getInstance(Config.locale);
        messageCal.setTime(dailyMessageItem.Date);
        // Compares year and day of year in Config.locale's calendar to test for the same calendar
        // day. A message at 08:00 today is still swipeable at 17:00, even though that time is
        // past.
        boolean isSameDate = now.get(Calendar.YEAR) == messageCal.get(Calendar.YEAR) &&
                now.get(Calendar.DAY_OF_YEAR) == messageCal.get(Calendar.DAY_OF_YEAR);
        // Future dates are also allowed, while a message dated yesterday returns false.
        return (isSameDate ||now.before(messageCal));
    }


}
