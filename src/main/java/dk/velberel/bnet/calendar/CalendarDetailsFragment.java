/*
 * Shows the details of one calendar entry, bci, which a caller assigns before the view is created.
 * getRealView inflates the layout, shows progress and dispatches on the item's type: health status
 * and daily messages are built from bci itself, while the other types are fetched through
 * VolleyFeedHandles, merged with bci's dates and recipients, and rendered by initViewWithData.
 * That method fills the collage, adds type-specific content, sets up the header, attachment
 * gallery and, for activities, an export-to-calendar button. Attachment downloads go header tap,
 * then name dialog, then setupDownload, with lastWhich remembered so a permission result can retry
 * the chosen file.
 */
package dk.velberel.bnet.calendar;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.viewmodel.CreationExtras;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.components.dialoggallery.DialogGalleryView;
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar;
import com.velberel.nemborn_shared.models.MediaItem;
import com.velberel.nemborn_shared.models.feed.BaseAttachment;
import com.velberel.nemborn_shared.models.feed.FeedAttachment;
import com.velberel.nemborn_shared.utils.CalendarUtil;
import com.velberel.nemborn_shared.utils.FileAttachmentDownloadManager;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.DailyMessageCalendarItem;
import dk.velberel.bnet.feed.model.ActivityFeedItem;
import dk.velberel.bnet.feed.model.ConferenceFeedItem;
import dk.velberel.bnet.feed.model.DailyMessageFeedItem;
import dk.velberel.bnet.feed.model.DiaryFeedItem;
import dk.velberel.bnet.feed.model.FeedItem;
import dk.velberel.bnet.feed.model.IAttachmentFeedItem;
import dk.velberel.bnet.feed.model.MealPlanFeedItem;
import dk.velberel.bnet.feed.shared.CollageView;
import dk.velberel.bnet.feed.shared.DetailsContentHeader;
import dk.velberel.bnet.feed.views.SubActivityView;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.models.PlaydateAnswer;
import dk.velberel.bnet.models.PlaydateInvitation;
import dk.velberel.bnet.utils.MediaUtils.MediaUtil;
import dk.velberel.bnet.utils.ViewUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CalendarDetailsFragment extends BaseFragment {

    private CollageView cv;
    private LinearLayout loadingBar;
    /**
     * Must be set before the view is created; while null, getRealView returns the bare layout and
     * loads nothing.
     */
    public BaseCalendarItem bci;
    /**
     * The item on screen; set in initViewWithData and read afterwards by the export button,
     * gallery and download steps.
     */
    private FeedItem feedItem;
    private MenuTopbar topbar;
    private DetailsContentHeader dch;
    private DialogGalleryView dialogGalleryView;
    private ImageView statusIcon;
    /**
     * An attachment's Id is appended to this base to form its download address.
     */
    private static final String BASE_DOWNLOAD_URL = "https://webapi.example/attachment/";
    private FileAttachmentDownloadManager attachmentManager;
    /**
     * Index of the attachment last picked in the download dialog, or -1 when no retry is pending.
     */
    private int lastWhich = -1;

    @Override
    public void normalResume() {

    }

    @Override
    @NotNull
    public CreationExtras getDefaultViewModelCreationExtras() {
        // View models built through this fragment's default factory receive no extras.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View returnView = inflater.inflate(R.layout.fragment_details, container, false);

        if (bci == null){
            return returnView;
        }

        loadingBar = returnView.findViewById(R.id.fragment_details_progress);
        // Stays visible until a fetch fails or rendering finishes and hides it.
        loadingBar.setVisibility(View.VISIBLE);

        // Found here, before any response arrives, because setupCalendarButton registers its
        // button on it.
        topbar = returnView.findViewById(R.id.fragment_details_top);

        getData(returnView);

        return returnView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before the download dialog can be shown.
        attachmentManager = new FileAttachmentDownloadManager(getActivity());
    }

    private void getData(final View view){
        // Eight item types are handled; each path ends by hiding the progress bar, either directly
        // or through initViewWithData.
        switch (bci.itemType){
            case Activity: {
                getActivityItem(view);
                break;
            }
            case Invitation: {
                getInvitationItem(view);
                break;
            }
            case Playdate: {
                getPlaydateItem(view);
                break;
            }
            case ParentDialog: {
                getParentDialogItem(view);
                break;
            }
            case Diary: {
                getDiaryItem(view);
                break;
            }
            case MealPlan: {
                getMealPlanItem(view);
                break;
            }
            case DailyMessage: {
                getDailyMessageItem(view);
                break;
            }
            case HealthStatus: {
                setupHealthStatusView(view, bci);
                break;
            }
        }
    }

    /**
     * Built locally without a request; the cast relies on DailyMessage entries being
     * DailyMessageCalendarItem instances.
     */
    private void getDailyMessageItem(final View view) {
        DailyMessageFeedItem item = new DailyMessageFeedItem();
        DailyMessageCalendarItem d = (DailyMessageCalendarItem)bci;
        item.message = d.Message;
        item.publishDate = d.startDate;
        initViewWithData(item, view);
    }

    /**
     * Health status also needs no fetch: the calendar item feeds a SubActivityView, and the header
     * and collage are hidden because there is no feed item to fill them.
     */
    private void setupHealthStatusView(View view, BaseCalendarItem item) {
        SubActivityView subActivityView = new SubActivityView(getActivity());
        subActivityView.initData(item);
        LinearLayout rootLayout = view.findViewById(R.id.fragment_details_container);
        rootLayout.addView(subActivityView);

        dch = view.findViewById(R.id.fragment_details_header);
        dch.setVisibility(View.GONE);

        cv = view.findViewById(R.id.fragment_details_collage);
        cv.setVisibility(View.GONE);

        loadingBar.setVisibility(View.GONE);
    }

    private void getActivityItem(final View view) {
        final VolleyFeedHandles vfh = new VolleyFeedHandles(getActivity());

        // The id is sent as a string here. The calendar's start and end replace the response's
        // times, so the export button later uses the calendar times.
        vfh.getActivity("" + bci.Id, new OnRequestListener<ActivityFeedItem>() {
            @Override
            public void onRequestResponse(ActivityFeedItem response) {
                response.startTime = bci.startDate;
                response.endTime = bci.endDate;
                response.recipientUserIds = bci.getRecipientIds();
                initViewWithData(response, view);
            }

            @Override
            public void onError(String error, int code, byte[] body) {
                // On a failed request only the progress bar is hidden, leaving the layout empty;
                // the other fetches behave the same.
                loadingBar.setVisibility(View.GONE);
            }
        });
    }

    private void getParentDialogItem(final View view) {
        final VolleyFeedHandles vfh = new VolleyFeedHandles(getActivity());

        vfh.getConference(bci.Id, new OnRequestListener<ConferenceFeedItem>() {
            @Override
            public void onRequestResponse(ConferenceFeedItem response) {
                // Like the other fetches, the calendar item's start date and recipients overwrite
                // those in the response before rendering.
                response.publishDate = bci.startDate;
                response.recipientUserIds = bci.getRecipientIds();
                initViewWithData(response, view);
            }

            @Override
            public void onError(String error, int code, byte[] body) {
                loadingBar.setVisibility(View.GONE);
            }
        });
    }

    private void getDiaryItem(final View view) {
        final VolleyFeedHandles vfh = new VolleyFeedHandles(getActivity());

        vfh.getDiary(bci.Id, new OnRequestListener<DiaryFeedItem>() {
            @Override
            public void onRequestResponse(DiaryFeedItem response) {
                response.publishDate = bci.startDate;
                response.recipientUserIds = bci.getRecipientIds();
                initViewWithData(response, view);
            }

            @Override
            public void onError(String error, int code, byte[] body) {
                loadingBar.setVisibility(View.GONE);
            }
        });
    }

    private void getInvitationItem(final View view) {
        final VolleyFeedHandles vfh = new VolleyFeedHandles(getActivity());

        vfh.getInvitation(bci.Id, new OnRequestListener<ActivityFeedItem>() {
            @Override
            public void onRequestResponse(ActivityFeedItem response) {
                response.publishDate = bci.startDate;
                response.recipientUserIds = bci.getRecipientIds();
                initViewWithData(response, view);
            }

            @Override
            public void onError(String error, int code, byte[] body) {
                loadingBar.setVisibility(View.GONE);
            }
        });
    }

    private void getMealPlanItem(final View view) {
        VolleyFeedHandles vfh = new VolleyFeedHandles(getActivity());
        vfh.getMealPlan(bci.Id, new OnRequestListener<MealPlanFeedItem>() {
            @Override
            public void onRequestResponse(MealPlanFeedItem response) {
                response.publishDate = bci.startDate;
                // content takes the value of contentHtml before the shared rendering step reads
                // the item.
                response.content = response.contentHtml;
                response.recipientUserIds = bci.getRecipientIds();
                initViewWithData(response, view);
            }

            @Override
            public void onError(String error, int code, byte[] body) {
                loadingBar.setVisibility(View.GONE);
            }
        });
    }

    private void getPlaydateItem(final View view) {
        VolleyFeedHandles vfh = new VolleyFeedHandles(getActivity());
        vfh.getPlaydate(bci.Id, new OnRequestListener<PlaydateInvitation>() {
            @Override
            public void onRequestResponse(PlaydateInvitation response) {
                response.publishDate = bci.startDate;
                response.recipientUserIds = bci.getRecipientIds();
                // relavantFor takes the first recipient id, so this needs at least one recipient.
                response.relavantFor = bci.getRecipientIds()[0];
                initViewWithData(response, view);
            }

            @Override
            public void onError(String error, int code, byte[] body) {
                loadingBar.setVisibility(View.GONE);
            }
        });
    }

    private void initViewWithData(FeedItem feed, View view) {
        // Every path except health status ends here; the collage is filled from the item's media
        // before type-specific content.
        cv = view.findViewById(R.id.fragment_details_collage);
        cv.initCollage(feed.mediaItems);
        LinearLayout rootLayout = view.findViewById(R.id.fragment_details_container);

        if (feed instanceof MealPlanFeedItem) {
            MealPlanFeedItem t = (MealPlanFeedItem)feed;
            String fullWeekHtmlInformation = "";
            String lunch;
            String afternoon;
            String breakfast;
            String dinner;
            String lunchText, afternoonText, breakfastText, dinnerText;

            // Index 0 to 6 selects both the meal strings and the day name from the days array, so
            // that array needs at least seven entries.
            for (int i=0;i<7;i++) {
                lunch = t.getLunchString(i);
                afternoon = t.getAfternoonString(i);
                breakfast = t.getBreakfastString(i);
                dinner = t.getDinnerString(i);

                lunchText = context.getString(R.string.feed_item_meal_plan_lunch);
                afternoonText = context.getString(R.string.feed_item_meal_plan_afternoon);
                breakfastText = context.getString(R.string.feed_item_meal_plan_breakfast);
                dinnerText = context.getString(R.string.feed_item_meal_plan_dinner);

                // A day appears only if at least one meal is set, listing breakfast, lunch,
                // afternoon and dinner in that order. Example: day 2 with only lunch "Soup"
                // appends "\n", the day name, "\n", the lunch label, " Soup", then "\n".
                if (!TextUtils.isEmpty(lunch)|| !TextUtils.isEmpty(afternoon) || !TextUtils.isEmpty(breakfast) || !TextUtils.isEmpty(dinner)) {
                    fullWeekHtmlInformation += "\n" + context.getResources().getStringArray(R.array.days)[i];
                    if (!TextUtils.isEmpty(breakfast)) {
                        fullWeekHtmlInformation += "\n"+breakfastText+" "+breakfast;
                    }
                    if (!TextUtils.isEmpty(lunch)) {
                        fullWeekHtmlInformation += "\n"+lunchText+" "+lunch;
                    }
                    if (!TextUtils.isEmpty(afternoon)) {
                        fullWeekHtmlInformation += "\n"+afternoonText+" "+afternoon;
                    }
                    if (!TextUtils.isEmpty(dinner)) {
                        fullWeekHtmlInformation += "\n"+dinnerText+" "+dinner;
                    }
                    fullWeekHtmlInformation += "\n";
                }
                // Reassigned on each pass with the text so far, so after the loop it holds every
                // listed day behind a leading newline; a week with no meals gives just "\n".
                feed.additionalContent = ("\n" + fullWeekHtmlInformation);
            }
        } else if (feed instanceof ActivityFeedItem) {
            SubActivityView subActivityView = new SubActivityView(getActivity());
            subActivityView.initData((ActivityFeedItem)feed);
            rootLayout.addView(subActivityView);
        } else if (feed instanceof DailyMessageFeedItem) {
            SubActivityView subActivityView = new SubActivityView(getActivity());
            subActivityView.initData((DailyMessageFeedItem)feed);
            rootLayout.addView(subActivityView);
        }
        // Progress is hidden once type-specific content is added, before the header and gallery
        // are set up.
        loadingBar.setVisibility(View.GONE);

        // Stored before the header, gallery and button steps because they all read feedItem.
        feedItem = feed;

        dch = view.findViewById(R.id.fragment_details_header);
        // Attachment taps in the header open the file picker through the static helper.
        dch.initDetails(feed, new DetailsContentHeader.AttachmentClickListener() {
            @Override
            public void onAttachmentClick() {
                CalendarDetailsFragment.showDownloadDialog(CalendarDetailsFragment.this);
            }
        }, true);

        dialogGalleryView = view.findViewById(R.id.dialog_gallery_container);
        handleDialogGallery();
        setupCalendarButton();
    }

    private void setupCalendarButton() {
        if (feedItem instanceof ActivityFeedItem) {
            // title is a field on the shared CUSTOM enum constant, so the value set here is seen
            // wherever that constant is used.
            MenuTopbar.MenuButtonType buttonType = MenuTopbar.MenuButtonType.CUSTOM;
            buttonType.title = context.getString(R.string.calendar_export_to_calendar);
            topbar.registerRightButton(new MenuTopbar.OnMenuRightClicked() {
                @Override
                public void onMenuRightClick() {
                    // For Activity entries these are the calendar times copied in getActivityItem.
                    CalendarUtil.Companion.addReminder(((ActivityFeedItem) feedItem).startTime, ((ActivityFeedItem) feedItem).endTime, feedItem.title, context);
                }
            }, buttonType);
        }
    }

    /**
     * Copies replies and spots left from a fresh item into the one shown; the shown item must be
     * an ActivityFeedItem or the cast throws.
     */
    public void updateActivity(ActivityFeedItem feedItem){
        ((ActivityFeedItem)this.feedItem).Replies = feedItem.Replies;
        ((ActivityFeedItem)this.feedItem).participantSpotsLeft = feedItem.participantSpotsLeft;
    }

    private void handleDialogGallery() {
        // The gallery is hidden when the item carries no attachments, has an empty list, or its
        // attachments convert to an empty media array.
        if (feedItem instanceof IAttachmentFeedItem){
            if (((IAttachmentFeedItem)feedItem).getAttachments().length > 0)  {
                dialogGalleryView.setVisibility(View.VISIBLE);
                MediaItem[] mediaItems;

                FeedAttachment[] attachments = ((IAttachmentFeedItem)feedItem).getAttachments();
                mediaItems = new MediaUtil().convertAttachmentsToMediaItems(attachments);

                dialogGalleryView.addMediaItems(mediaItems, getActivity());
                if (mediaItems != null && mediaItems.length == 0){
                    dialogGalleryView.setVisibility(View.GONE);
                }

            } else {
                dialogGalleryView.setVisibility(View.GONE);
            }

        } else {

            dialogGalleryView.setVisibility(View.GONE);
        }
    }

    /**
     * Border priority: host child first, then attending, then not attending, and the no-reply
     * border when no answer matches.
     */
    private void setupStatus(PlaydateInvitation item) {
        PlaydateAnswer answer = getAnswer(item);

        if (item.relavantFor == item.HostChildId.Id) {
            statusIcon.setImageResource(R.drawable.playdate_host_border);
        } else if (answer != null && answer.Answer == PlaydateAnswer.AnswerType.Attending) {
            statusIcon.setImageResource(R.drawable.playdate_attending_border);
        } else if (answer != null && answer.Answer == PlaydateAnswer.AnswerType.NotAttending) {
            statusIcon.setImageResource(R.drawable.playdate_not_attending_border);
        } else {
            statusIcon.setImageResource(R.drawable.playdate_noreply_border);
        }
    }

    /**
     * Both lookups return the first answer whose InviteeId matches, or null when none does; this
     * one takes the id and list explicitly.
     */
    private PlaydateAnswer getAnswer(int inviteeId, List<PlaydateAnswer> answers) {
        for (PlaydateAnswer pa : answers) {
            if (pa.InviteeId == inviteeId) {
                return pa;
            }
        }
        return null;
    }

    private PlaydateAnswer getAnswer(final PlaydateInvitation item) {
        for (PlaydateAnswer pa : item.Answers) {
            if (pa.InviteeId == item.relavantFor) {
                return pa;
            }
        }
        return null;
    }

    private void buildDialog() {
        // Names come from the attachments in array order, so the picked index points straight into
        // getAttachments().
        List<String> names = attachmentManager.getFileNames(((IAttachmentFeedItem) feedItem).getAttachments());
        ViewUtils.createAndShowStringDialog(getContext(), getContext().getString(R.string.calendar_details_download_file), names, new ViewUtils.StringDialogResponds() {
            @Override
            public void onItemSelected(int which) {
                // Remembered before the download starts so onRequestPermissionsResult can retry
                // this same choice.
                lastWhich = which;
                setupDownload(which);
            }
        });
    }

    /**
     * These static helpers let outside code run private steps on the fragment passed in.
     */
    public static void showDownloadDialog(CalendarDetailsFragment cdf) {
        cdf.buildDialog();
    }

    public static void setLastWhich(CalendarDetailsFragment cdf, int which){
        cdf.lastWhich = which;
    }

    public static void bindFeedItem(CalendarDetailsFragment cdf, FeedItem feedItem, View view) {
        cdf.initViewWithData(feedItem, view);
    }

    public static void startDownload(CalendarDetailsFragment cdf, int which){
        cdf.setupDownload(which);
    }

    public static FeedItem getFeedItem(CalendarDetailsFragment cdf){
        return cdf.feedItem;
    }

    private void setupDownload(int which) {
        // which must be a valid index into the attachments, and feedItem must implement
        // IAttachmentFeedItem.
        BaseAttachment a = ((IAttachmentFeedItem) feedItem).getAttachments()[which];
        // Example: an attachment with Id 42 is fetched from the base address followed by "42".
        String path = BASE_DOWNLOAD_URL+a.Id;
        attachmentManager.downloadFileAndLaunch(a, path);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries the last chosen download once, only when the permission was granted.
        if (lastWhich != -1) {
            int which = lastWhich;
            // Cleared before the grant check, so a denial also drops the pending choice and later
            // results cannot repeat it.
            lastWhich = -1;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setupDownload(which);
            }
        }
    }


}
