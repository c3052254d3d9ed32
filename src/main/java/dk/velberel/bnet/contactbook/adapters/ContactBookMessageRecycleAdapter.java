/*
 * Feeds a RecyclerView with a contact book conversation: one row per message post, followed by a
 * single trailing row showing who has seen the latest comment. getItemViewType gives each position
 * a view type: own post (published by the signed-in profile and not flagged as employee), other
 * post, or the seen-by row. onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * passes either the post or the model's viewer list to that holder's bind. The holders build their
 * content at bind time by adding bubble, image, file and progress views into container layouts.
 * updateMessages swaps the whole model and redraws every row.
 */
package dk.velberel.bnet.contactbook.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.velberel.nemborn_shared.utils.other.StringUtil;
import com.velberel.nemborn_shared.utils.style.NBStyle;
import com.velberel.nemborn_shared.utils.translation.TranslationManager;
import com.velberel.nemborn_shared.utils.translation.models.Translated;
import com.velberel.nemborn_shared.views.RoundedNetworkImageView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.contactbook.customviews.ContactBookImageView;
import dk.velberel.bnet.contactbook.customviews.ContactBookMessageBubbleView;
import dk.velberel.bnet.contactbook.customviews.ContactBookMessageFileView;
import dk.velberel.bnet.contactbook.customviews.ContactBookMessageProgressView;
import dk.velberel.bnet.contactbook.customviews.ContactBookSeenByView;
import dk.velberel.bnet.contactbook.models.ContactBookMessageAttachment;
import dk.velberel.bnet.contactbook.models.ContactBookMessagePost;
import dk.velberel.bnet.contactbook.models.ContactBookModel;
import dk.velberel.bnet.contactbook.models.ViewsOfLatestComment;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.utils.ConfigUtils;
import dk.velberel.bnet.utils.GeneralUtils;
import dk.velberel.bnet.utils.NBToolbox.DateUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ContactBookMessageRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows added after the posts. With 3 posts, getItemCount is 4 and position 3 is the seen-by
     * row.
     */
    private static final int EXTRA_RECYCLE_VIEW_LIST_OBJECTS = 1;
    private static final int VIEW_TYPE_USER_MESSAGE_ME = 0;
    private static final int VIEW_TYPE_USER_MESSAGE_OTHER = 1;
    /**
     * Returned for the trailing row; onCreateViewHolder maps it to the seen-by layout and
     * SeenByUserHolder.
     */
    private static final int VIEW_TYPE_SEEN_BY = 3;
    private ContactBookModel mContactBook;
    private Context context;
    /**
     * Set by MyMessageHolder.bind whenever it binds a post flagged isLastMessage, so it refers to
     * the most recently created sent indicator.
     */
    ContactBookMessageProgressView mProgressView;

    /**
     * The context is later used for string resources, new child views, the translation manager and
     * fragment switching, so it must be the hosting activity for the translation fragment switch
     * to work.
     */
    public ContactBookMessageRecycleAdapter(ContactBookModel contactBook, Context context) {
        mContactBook = contactBook;
        this.context = context;
    }

    /**
     * Static accessor that the inner holder classes use to reach the adapter's context.
     */
    public static Context getContext(ContactBookMessageRecycleAdapter adapter) {
        return adapter.context;
    }

    public static String formatDate(ContactBookMessageRecycleAdapter adapter, Date date) {
        return adapter.getDateStringToPresent(date);
    }

    /**
     * Checks run from the narrowest case to the widest, so the first match wins. Today gives
     * "HH:mm"; yesterday gives the date_yesterday string plus the time; when DateUtil.daysAgo is
     * at most 7 it gives the weekday name plus the time; later in the current year it gives short
     * weekday, day, month and time; any other year adds the year. Example: a post from three days
     * ago falls through the first two checks and gets "EEEE HH:mm".
     */
    private String getDateStringToPresent(Date publishDate) {
        String parsedDateString;
        if (DateUtil.isSameDay(new Date(), publishDate)) {
            parsedDateString = DateUtil.datePickerDateString(publishDate, "HH:mm", false);
        } else if (DateUtil.isYesterday(publishDate)) {
            parsedDateString = context.getString(R.string.date_yesterday) + " " + DateUtil.datePickerDateString(publishDate, "HH:mm", false);
        } else if (DateUtil.daysAgo(publishDate) <= 7) {
            parsedDateString = DateUtil.datePickerDateString(publishDate, "EEEE HH:mm", false);
        } else if (DateUtil.isSameYear(new Date(), publishDate)) {
            parsedDateString = DateUtil.datePickerDateString(publishDate, "EEE d MMM HH:mm", false);
        } else if (!DateUtil.isSameYear(new Date(), publishDate)) {
            parsedDateString = DateUtil.datePickerDateString(publishDate, "d MMM yyyy. HH:mm", false);
        } else {
            parsedDateString = "";
        }
        return parsedDateString;
    }

    @Override
    public int getItemCount() {
        // The extra row is counted even when there are no posts, so an empty conversation still
        // has one row, the seen-by row.
        return mContactBook.getContactBookMessagePosts().size() + EXTRA_RECYCLE_VIEW_LIST_OBJECTS;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the adapter position, so an id belongs to a row slot and not to a particular
        // post.
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        if (position < mContactBook.getContactBookMessagePosts().size()) {
            ContactBookMessagePost message = mContactBook.getContactBookMessagePosts().get(position);
            // Check if it is user
            if (message.getPublishedById() == Profile.getInstance().id && !message.getPublisherIsEmployee()) {
                return VIEW_TYPE_USER_MESSAGE_ME;

            } else {
                return VIEW_TYPE_USER_MESSAGE_OTHER;
            }
        } else if (position - mContactBook.getContactBookMessagePosts().size() < EXTRA_RECYCLE_VIEW_LIST_OBJECTS) {
            return VIEW_TYPE_SEEN_BY;
        } else {
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        // The bind methods add child views to the holder's containers. Keeping the holder out of
        // the recycle pool stops it from being handed to another position with the earlier post's
        // views still attached.
        viewHolder.setIsRecyclable(false);

        if (position < mContactBook.getContactBookMessagePosts().size()) {

            ContactBookMessagePost message = mContactBook.getContactBookMessagePosts().get(position);


            // Dispatches on the type fixed when the holder was created, which matches
            // getItemViewType for this position, so each cast fits its holder class.
            switch (viewHolder.getItemViewType()) {
                case VIEW_TYPE_USER_MESSAGE_ME:
                    ((MyMessageHolder) viewHolder).bind(message);
                    break;
                case VIEW_TYPE_USER_MESSAGE_OTHER:
                    ((OtherMessageHolder) viewHolder).bind(message);
                    break;
            }
            // Stores the post on the row view so code that only holds the view can find its post.
            viewHolder.itemView.setTag(message);
        } else if (position - mContactBook.getContactBookMessagePosts().size() < EXTRA_RECYCLE_VIEW_LIST_OBJECTS) {
            ((SeenByUserHolder) viewHolder).bind(mContactBook.getViewsOfLatestComment());
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View v;

        // Each layout is inflated with attachToRoot false because RecyclerView attaches the row
        // itself.
        switch (viewType) {
            case VIEW_TYPE_USER_MESSAGE_ME:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_contact_book_message_me, parent, false);

                return new ContactBookMessageRecycleAdapter.MyMessageHolder(v);

            case VIEW_TYPE_USER_MESSAGE_OTHER:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_contact_book_message_other, parent, false);
                return new ContactBookMessageRecycleAdapter.OtherMessageHolder(v);
            case VIEW_TYPE_SEEN_BY:
                 v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_contactbook_seen_by, parent, false);
            return new ContactBookMessageRecycleAdapter.SeenByUserHolder(v);
        }
        // Any view type not listed above, such as -1, gets no holder.
        return null;
    }

    /**
     * Replaces the model reference and invalidates every row without diffing, so all visible rows
     * are bound again.
     */
    public void updateMessages(ContactBookModel contactBook) {
        mContactBook = contactBook;
        notifyDataSetChanged();
    }

    /**
     * Holder for the signed-in user's own posts: name, date, text bubble, attachments, and a sent
     * indicator on the post flagged as last.
     */
    public class MyMessageHolder extends RecyclerView.ViewHolder {

        private LinearLayout messageContentContainer;

        private LinearLayout messangeContent;
        private RoundedNetworkImageView messageOwnerProfilePicture;
        private TextView messageOwnerName;
        private TextView messageDate;
        private TextView messageBubble;


        public MyMessageHolder(View viewItem) {
            super(viewItem);
            messageContentContainer = viewItem.findViewById(R.id.layout_contact_book_message_content);
            messageDate = viewItem.findViewById(R.id.contactbook_message_datetime);
            messageOwnerName = viewItem.findViewById(R.id.contact_book_message_person_name);
            messageOwnerProfilePicture = viewItem.findViewById(R.id.contact_book_profile_picture);
            messageBubble = viewItem.findViewById(R.id.contact_book_message);

            // Name and date labels share the same light, small, less-important text style.
            NBStyle.textView(messageOwnerName, NBStyle.Weight.light, NBStyle.Size.text_small, NBStyle.Color.text_less_important);
            NBStyle.textView(messageDate, NBStyle.Weight.light, NBStyle.Size.text_small, NBStyle.Color.text_less_important);

        }


        public void bind(ContactBookMessagePost message) {

            // Initials are set first as a fallback; when a portrait exists it presents its media
            // into the same view.
            messageOwnerProfilePicture.setInitials(GeneralUtils.getInitials(message.getPublisherName()));
            if (message.portrait != null) {
                message.portrait.presentMedia(messageOwnerProfilePicture);
            }

            // The name label is set only when a first name can be extracted; otherwise it keeps
            // whatever text the layout gives it.
            String firstname = StringUtil.getFirstName(message.getPublisherName());
            if (firstname != null) {
                messageOwnerName.setText(firstname);
            }


            // The formatted date is written onto the post and then read back for the label, so the
            // post keeps the string from its latest bind.
            message.setPublishDateString(formatDate(ContactBookMessageRecycleAdapter.this, message.getPublishDateTime()));


            messageDate.setText(message.getPublishDateString());



            // A bubble is added only for non-empty text, so a post with only attachments shows
            // just those. getMessage must not return null here.
            if(!message.getMessage().isEmpty()) {
                ContactBookMessageBubbleView messageBubble = new ContactBookMessageBubbleView(getContext(ContactBookMessageRecycleAdapter.this), true, message.getMessage());
                messageContentContainer.addView(messageBubble);
            }
            List<ContactBookMessageAttachment> attachments = message.getAttachments();
            // Each attachment is sorted by file extension: images get an image view, and
            // everything else gets a file view. The true flag is the same one the own-side bubble
            // gets, while OtherMessageHolder passes false.
            for (ContactBookMessageAttachment attachment: attachments) {

                if (GeneralUtils.isFileAnImage(attachment.getFileExtension())) {
                    ContactBookImageView contactBookImageView = new ContactBookImageView(getContext(ContactBookMessageRecycleAdapter.this));
                    contactBookImageView.init(attachment,true);
                    messageContentContainer.addView(contactBookImageView);
                } else {
                    ContactBookMessageFileView contactBookImageView = new ContactBookMessageFileView(getContext(ContactBookMessageRecycleAdapter.this));
                    contactBookImageView.init(attachment,true);
                    messageContentContainer.addView(contactBookImageView);
                }
            }

            // Only the post flagged isLastMessage gets the progress view, and it is set to the
            // sent state at once.
            if(message.isLastMessage) {
                mProgressView = new ContactBookMessageProgressView(getContext(ContactBookMessageRecycleAdapter.this));
                mProgressView.messageSent();
                messageContentContainer.addView(mProgressView);
            }
        }

    }


    /**
     * Holder for posts by anyone else: name, date, a text bubble that can switch between original
     * and translated text, and attachments.
     */
    public class OtherMessageHolder extends RecyclerView.ViewHolder {
        private RoundedNetworkImageView messageOwnerProfilePicture;
        private TextView messageOwnerName;
        private ViewGroup messageContentContainer;
        private TextView messageBubble;
        private TextView btnTranslate;
        private LinearLayout messangeContent;
        private LinearLayout messageContainer;
        private TextView messageDate;

        public OtherMessageHolder(View viewItem) {
            super(viewItem);
            messageContentContainer = viewItem.findViewById(R.id.layout_contact_book_message_content);

            messangeContent = viewItem.findViewById(R.id.messenger_message_content);
            messageContainer = viewItem.findViewById(R.id.messenger_message_container);

            messageDate = viewItem.findViewById(R.id.contactbook_message_datetime);
            messageOwnerName = viewItem.findViewById(R.id.contact_book_message_person_name);
            messageOwnerProfilePicture = viewItem.findViewById(R.id.contact_book_profile_picture);
            messageBubble = viewItem.findViewById(R.id.contact_book_message);
            btnTranslate = viewItem.findViewById(R.id.messenger_messege_tbn_translate);

            NBStyle.textView(messageOwnerName, NBStyle.Weight.light, NBStyle.Size.text_small, NBStyle.Color.text_less_important);
            NBStyle.textView(messageDate, NBStyle.Weight.light, NBStyle.Size.text_small, NBStyle.Color.text_less_important);
            NBStyle.textView(btnTranslate, NBStyle.Weight.light, NBStyle.Size.text_block, NBStyle.Color.text_link);
        }


        /**
         * The button shows only if any child on the profile has the auto-translation feature. Its
         * label is the "original" string while a translation is stored on the post and the
         * "translate" string otherwise, and each click toggles through translateMessage.
         */
        private void activateTranslationButton(ContactBookMessagePost message) {

            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.AUTO_TRANSLATION)) {
                if (message.translated != null) {
                    btnTranslate.setText(getContext(ContactBookMessageRecycleAdapter.this).getString(R.string.feed_cell_button_original));
                } else {
                    btnTranslate.setText(getContext(ContactBookMessageRecycleAdapter.this).getString(R.string.feed_cell_button_translate));
                }
                btnTranslate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        translateMessage(message, message.getMessage());
                    }
                });
                btnTranslate.setVisibility(View.VISIBLE);
            } else {
                btnTranslate.setVisibility(View.GONE);
            }
        }

        /**
         * Uses the stored translation when there is one, otherwise the original text. Clearing
         * messangeContent first means repeated calls replace the bubble instead of stacking
         * bubbles. The whole message container is hidden when the chosen text is empty.
         */
        private void addBubble(ContactBookMessagePost message) {
            String translatedOrOriginal = "";

            if (message.translated != null) {
                translatedOrOriginal = message.translated.getContent();
            } else {
                translatedOrOriginal = message.getMessage();
            }
            messangeContent.removeAllViews();
            ContactBookMessageBubbleView messageBubble = new ContactBookMessageBubbleView(getContext(ContactBookMessageRecycleAdapter.this), false, translatedOrOriginal);
            messangeContent.addView(messageBubble);

            if (TextUtils.isEmpty(translatedOrOriginal)) {
                messageContainer.setVisibility(View.GONE);
            } else {
                messageContainer.setVisibility(View.VISIBLE);
            }
        }

        /**
         * originalText is not read; addBubble picks the text from message.translated.
         */
        private void showTranslatedText(ContactBookMessagePost message, String originalText) {
            addBubble(message);
        }

        /**
         * Toggles the post's translation state. With no stored translation, it asks
         * TranslationManager to translate the message text; on success it stores a Translated
         * built from an empty string and the result, then redraws the bubble and relabels the
         * button. With a stored translation, it clears it and shows the original. Because the
         * state lives on the post object, it lasts through rebinding of the same post.
         */
        private void translateMessage(ContactBookMessagePost message, String originalText) {
            if (message.translated == null) {
                List<String> translationsList = Arrays.asList(message.getMessage());
                TranslationManager.Companion.getInstance(getContext(ContactBookMessageRecycleAdapter.this)).handleTranslation(translationsList, new TranslationManager.OnTranslationFinished() {

                    @Override
                    public void onFinished() {
                        // Reads the result back from the manager using the original message text
                        // as the key, the same string that was submitted in translationsList.
                        String tranlsatdtext = TranslationManager.Companion.getInstance(getContext(ContactBookMessageRecycleAdapter.this)).getTranslation(message.getMessage()).getTranslated();

                        Translated translated = new Translated("", tranlsatdtext);
                        message.translated = translated;


                        addBubble(message);

                        activateTranslationButton(message);
                    }

                    @Override
                    public void onError() {
                        // On failure the post keeps no translation, so the button still offers to
                        // translate and a new click retries.
                        AlertManager.showErrorCode(getContext(ContactBookMessageRecycleAdapter.this), "405");
                    }
                }, new TranslationManager.OnSwitchFragment() {
                    // The translation manager can hand over a fragment to display. A BNetActivity
                    // shows it through its own switchFragment, while another FragmentActivity adds
                    // it to fragmentHolder on the back stack so Back removes it. A context of
                    // neither type ignores the fragment.
                    @Override
                    public void onSwitch(@NonNull Fragment fragment) {

                        if (getContext(ContactBookMessageRecycleAdapter.this) instanceof BNetActivity) {
                            ((BNetActivity) getContext(ContactBookMessageRecycleAdapter.this)).switchFragment(fragment);
                        } else if (getContext(ContactBookMessageRecycleAdapter.this) instanceof FragmentActivity) {
                            FragmentTransaction transaction = ((FragmentActivity) getContext(ContactBookMessageRecycleAdapter.this)).getSupportFragmentManager().beginTransaction();
                            transaction.add(R.id.fragmentHolder, fragment);
                            transaction.addToBackStack("translationLanauge");
                            transaction.commit();
                        }
                    }
                });
            } else {
                message.translated = null;
                activateTranslationButton(message);
                showTranslatedText(message, originalText);
            }
        }

        /**
         * The translate button is set before the bubble; both read message.translated, so they
         * always agree on whether the translation or the original is showing.
         */
        public void bind(ContactBookMessagePost message) {

            messageOwnerProfilePicture.setInitials(GeneralUtils.getInitials(message.getPublisherName()));
            if (message.portrait != null) {
                message.portrait.presentMedia(messageOwnerProfilePicture);
            }

            // Same date handling as in MyMessageHolder: the string is stored on the post and then
            // shown.
            message.setPublishDateString(formatDate(ContactBookMessageRecycleAdapter.this, message.getPublishDateTime()));


            messageDate.setText(message.getPublishDateString());

            String firstname = StringUtil.getFirstName(message.getPublisherName());
            if (firstname != null) {
                messageOwnerName.setText(firstname);
            }

            activateTranslationButton(message);
            showTranslatedText(message, message.getMessage());

            List<ContactBookMessageAttachment> attachments = message.getAttachments();
            // Attachments are appended to messageContentContainer after the text bubble, with
            // false marking the other-person side.
            for (ContactBookMessageAttachment attachment: attachments) {

                if (GeneralUtils.isFileAnImage(attachment.getFileExtension())) {
                    ContactBookImageView contactBookImageView = new ContactBookImageView(getContext(ContactBookMessageRecycleAdapter.this));
                    contactBookImageView.init(attachment,false);
                    messageContentContainer.addView(contactBookImageView);
                } else {
                    ContactBookMessageFileView contactBookImageView = new ContactBookMessageFileView(getContext(ContactBookMessageRecycleAdapter.this));
                    contactBookImageView.init(attachment,false);
                    messageContentContainer.addView(contactBookImageView);
                }
            }


        }
    }


    /**
     * Holder for the single trailing row that lists who has seen the latest comment.
     */
    public class SeenByUserHolder extends RecyclerView.ViewHolder {


        private RoundedNetworkImageView imageView;
        private LinearLayout seenByText;

        public SeenByUserHolder(View viewItem) {
            super(viewItem);
            imageView = new RoundedNetworkImageView(getContext(ContactBookMessageRecycleAdapter.this));
            // The container that receives the seen-by view on bind.
            seenByText = viewItem.findViewById(R.id.contactbook_seen_layout);
        }

        public void bind(List<ViewsOfLatestComment> viewsOfLatestComment ) {
            // An empty viewer list adds nothing, so the row stays blank. Otherwise a
            // ContactBookSeenByView is built from the whole list with the limit argument 10 and
            // appended.
            if(viewsOfLatestComment.size() != 0){
                ContactBookSeenByView contactBookSeenByView = new ContactBookSeenByView(getContext(ContactBookMessageRecycleAdapter.this));
                contactBookSeenByView.init(viewsOfLatestComment, 10);
                seenByText.addView(contactBookSeenByView);
            }
        }
    }


}
