/*
 * Feed sticky for a new contact book message in one chat thread, identified by the ChatId value in
 * the payload. Both the details and the tap target look the thread up in the shared Profile by
 * that id. A thread not found there gives an empty detail line and no fragment.
 */
package dk.velberel.bnet.feed.model.stickies;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.R;
import dk.velberel.bnet.contactbook.fragments.ContactBookMessagesFragment;
import dk.velberel.bnet.contactbook.models.ContactBookChildItem;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.NBToolbox.LocalizedDate;

import java.util.Date;

public class StickyContactBook extends StickyFeedItem {

    @SerializedName("DateOfLatestMessage")
    public Date messageDate;
    @SerializedName("ChatId")
    public String threadId;

    public StickyContactBook() {
        super();
        // Gson uses this no-argument constructor, so the type is ContactBook unless the payload's
        // StickyType overrides it.
        stickyType = StickyType.ContactBook;
    }

    @Override
    public String getStickyString(Context context) {
        // Writes the inherited title field as a side effect, so title holds the localized text
        // after this call.
        title = "";
        title = context.getResources().getString(R.string.feed_sticky_contactbook_new_message_simple_single);
        return title;
    }

    @Override
    public String getDetails(Context context) {
        ContactBookChildItem thread = Profile.getInstance().getMessengerThred(this.threadId);
        String result = "";
        if (thread != null) {
            result = thread.getName(context);
        }
        return result;
    }

    @Override
    public String getDetailsSecond(Context context) {
        // Shows the date of the latest message as a long localized date.
        return LocalizedDate.longDate(messageDate);
    }

    @Override
    public void loadImageResource(NetworkImageView image, Context context) {
        image.setDefaultImageResId(R.drawable.contactbook);
    }

    @Override
    public Fragment getFragment(Context context) {
        ContactBookChildItem thread = Profile.getInstance().getMessengerThred(this.threadId);
        if (thread != null) {
            return ContactBookMessagesFragment.newInstance(thread);
        }
        // Returns null when the thread id is not found in the profile.
        return null;
    }
}
