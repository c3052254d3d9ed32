/*
 * Binds a conference feed item: the header and collage, a participate button that opens
 * ConferenceActivity, and a list of the user's booked time slots built as plain text views. The
 * button is hidden once the item's last timeslot lies in the past. Otherwise its label switches to
 * the edit text when the user already holds slots. The reply list is cleared and rebuilt on every
 * bind, so a recycled row never keeps slots from an earlier item. Read state and attachments are
 * set by FeedView at the end.
 */
package dk.velberel.bnet.feed.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.activities.ConferenceActivity;
import dk.velberel.bnet.feed.model.ConferenceFeedItem;
import dk.velberel.bnet.feed.model.FeedItem;
import dk.velberel.bnet.feed.model.Timeslot;
import dk.velberel.bnet.feed.shared.CollageView;
import dk.velberel.bnet.feed.shared.HeaderContentView;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.Converter;
import dk.velberel.bnet.utils.NBToolbox.LocalizedDate;

import java.util.Date;

public class ConferenceFeedView extends FeedView {
    private final Context mContext;
    private final Button buttonParticipate;
    private final HeaderContentView hdv;
    private final CollageView cv;
    private final Activity activity;
    private LinearLayout replies;

    public ConferenceFeedView(View itemView, Context context, Activity activity) {
        super(itemView);
        this.activity=activity;
        this.mContext = context;
        // Find views by ID
        buttonParticipate =  (Button) itemView.findViewById(R.id.feed_row_conference_participate);
        hdv = ((HeaderContentView) itemView.findViewById(R.id.feed_row_conference_contentheader));
        cv = itemView.findViewById(R.id.feed_row_conference_collage);
        replies = (LinearLayout) itemView.findViewById(R.id.feed_row_conference_replies);
    }

    public void init(FeedItem feedItem){
        final ConferenceFeedItem item = (ConferenceFeedItem) feedItem;
        hdv.init(item, true);
        cv.initCollage(item.mediaItems);
        Date td = item.getLastTimeslot();
        // A null last timeslot counts as open, so the button stays visible; for example, a last
        // slot an hour ago hides it and one tomorrow shows it.
        if(td!=null&&td.before(new Date())) {
            buttonParticipate.setVisibility(View.GONE);
        }else{
            buttonParticipate.setVisibility(View.VISIBLE);
            // The listener captures this bind's item and is replaced on the next init of a
            // recycled row. The result code lets the hosting activity recognise the return from
            // the conference screen.
            buttonParticipate.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, ConferenceActivity.class);
                    i.putExtra("item", item);
                    ((Activity)mContext).startActivityForResult(i, BNetActivity.CONFERENCE_RESULT);
                }
            });
            buttonParticipate.setText(item.getMyTimeSlots().size() > 0 ? mContext.getString(R.string.feed_conference_participation_edit) : mContext.getString(R.string.feed_conference_participation));
            NBStyle.button(buttonParticipate, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_link);
        }

        replies.removeAllViews();
        if(item.getMyTimeSlots().size()==0){
            replies.setVisibility(View.GONE);
        }else{
            replies.setVisibility(View.VISIBLE);
            for(Timeslot ts:item.getMyTimeSlots()){
                TextView slot=new TextView(mContext);

                Child c= Profile.getInstance().getChildById(ts.ChildId);
                // Slots whose child is not in Profile, or has no display name, are skipped, so the
                // list can be visible yet show fewer lines than there are slots, or none at all.
                if(c==null){
                    continue;
                }else{
                    String name=c.getDisplayName();
                    if(name==null)
                        continue;
                    // Each line reads as the name followed by the start date and time, a dash and
                    // the end time in parentheses; only the start shows a date.
                    String dateStr=LocalizedDate.localizedDate(ts.SlotStart,LocalizedDate.DateTimeFormat.SHORT,LocalizedDate.DateTimeFormat.SHORT)+"-"+LocalizedDate.shortTime(ts.SlotEnd);
                    slot.setText(name+" ("+dateStr+")");
                }
                LinearLayout.LayoutParams l=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A 10 dp bottom margin, converted to pixels for the current screen density.
                l.setMargins(0,0,0, Converter.dpToPx(mContext,10));
                slot.setLayoutParams(l);
                NBStyle.textView(slot, NBStyle.Weight.light, NBStyle.Size.text_block, NBStyle.Color.text_less_important);
                replies.addView(slot);
            }
        }

        setImageAttachment(feedItem,mContext,activity);
        setIsReadText(feedItem, mContext);
    }
}
