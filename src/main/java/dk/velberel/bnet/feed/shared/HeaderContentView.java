/*
 * Fills a feed card's header (title, date, type icon, recipient pictures, attachment icon) and its
 * body text from a FeedItem, with an optional translate/original toggle. init serves list rows
 * with the trimmed teaser plus additionalContent. initDetails serves the detail view, rendering
 * HTML with tappable links. Both go through initHeader. When translation is requested,
 * activateTranslationButton labels the button from item.translated and calls showTranslatedText. A
 * tap runs translateFeedItem, which either fetches a translation and stores it on the item or
 * clears it, then sets up the button again and flags the change via StateManager.
 */
package dk.velberel.bnet.feed.shared;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velberel.nemborn_shared.utils.style.NBStyle;
import com.velberel.nemborn_shared.utils.translation.TranslationManager;
import com.velberel.nemborn_shared.utils.translation.models.Translated;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.feed.model.ActivityFeedItem;
import dk.velberel.bnet.feed.model.DailyMessageFeedItem;
import dk.velberel.bnet.feed.model.FeedItem;
import dk.velberel.bnet.feed.model.IAttachmentFeedItem;
import dk.velberel.bnet.feed.model.MealPlanFeedItem;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.utils.ConfigUtils;
import dk.velberel.bnet.utils.NBToolbox.LocalizedDate;
import dk.velberel.bnet.utils.State.StateManager;

import java.util.Arrays;
import java.util.List;

public class HeaderContentView extends RelativeLayout {
    private TextView txtHeader;
    private TextView date;
    /**
     * Public, unlike the other views, so subclasses and callers can reach the body text directly.
     */
    public TextView content;
    private TextView readMore;
    private TextView btnTranslate;
    private HeaderProfilePicture profilePicture;
    private ImageView attachment;
    private ImageView imgType;

    public HeaderContentView(Context context) {
        super(context);
        inflate(context, R.layout.feed_shared_content, this);
    }

    public HeaderContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context,R.layout.feed_shared_content, this);
    }

    /**
     * The button appears only when the profile reports a child with the auto-translation feature
     * and the item's raw content is non-empty. Its label reflects whether item.translated is set.
     * Each call replaces the click listener, which captures the current item and content, and then
     * redraws the text.
     */
    private void activateTranslationButton(FeedItem item, String feedItemContent) {
        if(Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.AUTO_TRANSLATION)) {
            if(item.content != null && item.content.length() > 0) {
                if(item.translated != null) {
                    btnTranslate.setText(getContext().getString(R.string.feed_cell_button_original));
                } else {
                    btnTranslate.setText(getContext().getString(R.string.feed_cell_button_translate));
                }

                btnTranslate.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        translateFeedItem(item, feedItemContent);
                    }
                });

                btnTranslate.setVisibility(VISIBLE);
                showTranslatedText(item, feedItemContent);
            } else {
                btnTranslate.setVisibility(GONE);
            }
        } else {
            btnTranslate.setVisibility(GONE);
        }
    }

    /**
     * With a translation, the translated body and title replace the text. initHeader runs before
     * the title is set because it writes the original title itself. Without a translation, the
     * body is feedItemContent followed by additionalContent, or additionalContent alone, and it is
     * hidden when both are absent.
     */
    private void showTranslatedText(FeedItem item, String feedItemContent) {
        if(item.translated != null) {
            content.setText(item.translated.getContent());
            this.initHeader(item);
            txtHeader.setText(item.translated.getTitle());
        } else {
            this.initHeader(item);
            if(feedItemContent != null && feedItemContent.length() != 0) {
                content.setVisibility(VISIBLE);
                content.setText(feedItemContent + (item.additionalContent == null ? "" : item.additionalContent));
            } else if(item.additionalContent != null) {
                content.setText(item.additionalContent);
            } else {
                content.setVisibility(GONE);
            }
        }
    }

    /**
     * Works as a toggle on item.translated: null starts a translation request, and anything else
     * clears the stored translation.
     */
    private void translateFeedItem(FeedItem item, String feedItemContent) {
        String title = "";
        String content = "";

        String additionalContent = item.additionalContent;
        if(additionalContent == null) {
            additionalContent = "";
        }

        // Do not translate again, just remove translations
        if(item.translated == null) {
            // Title and content are turned into plain text before sending: HtmlCompat on API 24 and
            // above, Html.fromHtml below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                title = HtmlCompat.fromHtml(item.title, HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
                if(item.content != null && item.content.length() > 0) {
                    content = HtmlCompat.fromHtml(item.content, HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
                }
            } else {
                title = Html.fromHtml(item.title).toString();
                if(item.content != null && item.content.length() > 0) {
                    content = Html.fromHtml(item.content).toString();
                }
            }

            // The additional content is appended after a blank line so that the body and the extra
            // text go out as one string.
            if(!TextUtils.isEmpty(additionalContent)) {
                content = content + "\n\n" + additionalContent;
            }

            // Final copies serve as lookup keys in onFinished, which reads each translation back
            // from the manager by its source text.
            final String finalTitleString = title;
            final String finalContentString = content;

            // The manager receives the title first and the content second.
            List<String> textsToTranslate = Arrays.asList(title, content);

            TranslationManager mgr = TranslationManager.Companion.getInstance(getContext());
            mgr.handleTranslation(textsToTranslate, new TranslationManager.OnTranslationFinished() {
                @Override
                public void onError() {
                    // Failure shows an error through AlertManager with a fixed code.
                    // item.translated stays null, so the button keeps its translate label.
                    AlertManager.showErrorCode(getContext(), "401");
                }

                @Override
                public void onFinished() {
                    TranslationManager mgr = TranslationManager.Companion.getInstance(getContext());
                    String translation = "";
                    String translationContent = "";
                    // A text with no stored translation becomes an empty string, so a missing
                    // title or body translation shows as blank rather than as the original.
                    TranslationManager.Translation translate = mgr.getTranslation(finalTitleString);
                    if(translate != null) {
                        translation =translate.getTranslated();
                    }
                    translate = mgr.getTranslation(finalContentString);
                    if(translate != null) {
                        translationContent =translate.getTranslated();
                    }

                    Translated tl = new Translated(translation,translationContent);
                    item.translated = tl;
                    // Calling this again switches the label to original and shows the translated
                    // text.
                    activateTranslationButton(item,feedItemContent);

                    StateManager.setTranslationDetailStateChanged(true);
                }
            }, new TranslationManager.OnSwitchFragment() {
                @Override
                public void onSwitch(@NonNull Fragment fra) {
                    // When the manager asks for a fragment to be shown, a BNetActivity handles it
                    // itself. Any other FragmentActivity adds it to fragmentHolder on the back
                    // stack, so Back returns to the card. Other contexts show nothing.
                    if(getContext() instanceof BNetActivity) {
                        ((BNetActivity)getContext()).switchFragment(fra);
                    } else if(getContext() instanceof FragmentActivity) {
                    FragmentManager fragmentManager = ((FragmentActivity)getContext()).getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(R.id.fragmentHolder, fra);
                    fragmentTransaction.addToBackStack("translationLanauge");
                    fragmentTransaction.commit();
                    }
                }
            });
        } else {
            item.translated = null;
            this.activateTranslationButton(item, feedItemContent);
            StateManager.setTranslationDetailStateChanged(true);
        }
    }

    /**
     * Static entry points that let outside code run the private toggle and button setup on a given
     * view.
     */
    public static void translate(HeaderContentView view, FeedItem item, String feedItemContent) {
        view.translateFeedItem(item,feedItemContent);
    }

    public static void activateTranslation(HeaderContentView view, FeedItem item, String feedItemContent) {
        view.activateTranslationButton(item, feedItemContent);
    }

    public TextView getHeaderView() {
        return this.txtHeader;
    }

    /**
     * Sets the title, date and type icon, and for most types also the recipient pictures and
     * attachment icon. Activity items show the start as a medium date with a short time and the
     * end as a short time, joined by " - ". Daily messages show the long publish date but skip the
     * profile branch, so this whole view ends up GONE.
     */
    private void initHeader(FeedItem item) {
        this.txtHeader.setText(item.getTitle());

        Boolean shouldSetProfileAndAttachment = false;
        if(item instanceof ActivityFeedItem){
            ActivityFeedItem activityFeedItem = (ActivityFeedItem)item;
            String formattedDate ="";
            String formattedStartDate = LocalizedDate.mediumDateShortTime(activityFeedItem.startTime);
            String formattedEndDate = LocalizedDate.shortTime(activityFeedItem.endTime);
            formattedDate = formattedStartDate + " - " + formattedEndDate;
            this.date.setText(formattedDate);
            shouldSetProfileAndAttachment = true;
        }else if(item instanceof DailyMessageFeedItem) {
            String formattedDate = "";
            formattedDate = LocalizedDate.longDate(item.getPublishDate());
            this.date.setText(formattedDate);
        } else {
            String formattedDate = "";
            formattedDate = LocalizedDate.longDate(item.getPublishDate());
            this.date.setText(formattedDate);
            shouldSetProfileAndAttachment = true;
        }

        // Setting icon
        if(imgType != null) {
            // Feed types not listed here hide the icon.
            switch (item.feedType) {
                case News:
                    imgType.setImageResource(R.drawable.feed_type_icon_news);
                break;
                case Activity:
                    imgType.setImageResource(R.drawable.feed_type_icon_activity);
                break;
                case MealPlan:
                    imgType.setImageResource(R.drawable.feed_type_icon_mealplan);
                break;
                case Conference:
                    imgType.setImageResource(R.drawable.feed_type_icon_invitation);
                break;
                case Diary:
                    imgType.setImageResource(R.drawable.feed_type_icon_diary);
                break;
                default:
                    imgType.setVisibility(INVISIBLE);
                    break;
            }
        }

        if(shouldSetProfileAndAttachment) {
            this.profilePicture.init(item);

            // The null check covers layouts that lack this icon.
            if(this.attachment != null) {
                this.attachment.setVisibility(INVISIBLE);
                if (item instanceof IAttachmentFeedItem) {
                    this.attachment.setVisibility((((IAttachmentFeedItem) item).getAttachments() != null && ((IAttachmentFeedItem) item).getAttachments().length > 0 ? VISIBLE : INVISIBLE));
                }
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * For list rows, the body is the teaser trimmed of surrounding whitespace, followed by
     * additionalContent. Meal plans with a teaser show the untrimmed teaser alone and leave the
     * body's visibility unchanged. The trimmed teaser is also what the translation button shows as
     * the original text.
     */
    public void init(FeedItem item, Boolean shouldTranslate) {
        this.initHeader(item);

        String itemContent = item.getTeaser();
        if(item.getTeaser() != null) {
            // Make sure we get rid of leading/following spaces
            itemContent = item.getTeaser().trim();
        }
        if(((itemContent != null && itemContent.length() != 0) || !TextUtils.isEmpty(item.additionalContent))){
            if(item instanceof MealPlanFeedItem && !TextUtils.isEmpty(item.getTeaser())) {
                content.setText(item.getTeaser());
            }else{
                content.setVisibility(VISIBLE);
                content.setText((itemContent == null ? "" : itemContent) + (item.additionalContent == null ? "" : item.additionalContent));
            }
        } else {
            content.setVisibility(GONE);
        }

        // The read-more label follows item.hasMore.
        this.readMore.setVisibility((item.hasMore ? VISIBLE : GONE));

        if(shouldTranslate) {
            activateTranslationButton(item, itemContent);
        }
    }

    /**
     * Meal plans render additionalContent as HTML; every other type renders getContent.
     * LinkMovementMethod makes links in the result tappable. A plain-text form of getContent is
     * computed separately for the translation logic.
     */
    public void initDetails(FeedItem item, Boolean shouldTranslate) {
        this.initHeader(item);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if(item instanceof MealPlanFeedItem){
                this.content.setText(HtmlCompat.fromHtml(item.additionalContent, HtmlCompat.FROM_HTML_MODE_LEGACY));
            }else{
                this.content.setText(HtmlCompat.fromHtml(item.getContent(), HtmlCompat.FROM_HTML_MODE_LEGACY));
            }
        } else {
            if(item instanceof MealPlanFeedItem){
                this.content.setText(Html.fromHtml(item.additionalContent));
            }else{
                this.content.setText(Html.fromHtml(item.getContent()));
            }
        }

        this.content.setClickable(true);
        this.content.setMovementMethod(LinkMovementMethod.getInstance());

        this.content.getText().toString();

        this.readMore.setVisibility(GONE);

        String feedItemContent = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            feedItemContent = HtmlCompat.fromHtml(item.getContent(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
        }
        else {
            feedItemContent = Html.fromHtml(item.getContent()).toString();
        }

        // Saved before showTranslatedText replaces the text with plain strings, so the HTML
        // rendering with its links can be restored below.
        CharSequence renderedContent = this.content.getText();

        if(shouldTranslate) {
            activateTranslationButton(item, feedItemContent);
        }

        // This runs whether or not translation is enabled, so a stored translation is shown even
        // when the button is hidden. When shouldTranslate is true it runs a second time, after
        // activateTranslationButton. Without a stored translation the rendered HTML is kept,
        // except for meal plans, whose plain-text week list needs its line breaks.
        showTranslatedText(item, feedItemContent);
        if(item.translated == null && !(item instanceof MealPlanFeedItem)) {
            this.content.setText(renderedContent);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Every init path relies on these bindings, so the init methods can only run after
        // inflation has finished.
        this.txtHeader = findViewById(R.id.feed_shared_content_header);
        this.date = findViewById(R.id.feed_shared_content_date);
        this.content = findViewById(R.id.feed_shared_content_content);
        this.readMore = findViewById(R.id.feed_shared_content_readmore);
        this.profilePicture = findViewById(R.id.feed_shared_content_profile_picture);
        this.attachment = findViewById(R.id.feed_shared_content_attachment);
        this.imgType = findViewById(R.id.icon_content_type);
        this.btnTranslate = findViewById(R.id.feed_button_translate);

        NBStyle.textView(this.txtHeader, NBStyle.Weight.light, NBStyle.Size.text_title_medium, NBStyle.Color.text_on_light_background);
        NBStyle.textView(this.date, NBStyle.Weight.light, NBStyle.Size.text_medium, NBStyle.Color.text_less_important);
        NBStyle.textView(this.content, NBStyle.Weight.light, NBStyle.Size.text_block, NBStyle.Color.text_less_important);
        NBStyle.textView(this.readMore, NBStyle.Weight.light, NBStyle.Size.text_block, NBStyle.Color.text_less_important);
        NBStyle.textView(this.btnTranslate, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_link);
    }

    /**
     * Calls made before the date view is bound are ignored, and initHeader overwrites the date on
     * each init.
     */
    public void setDate(String jod){
        if (this.date != null){
            this.date.setText(jod);
        }
    }
}
