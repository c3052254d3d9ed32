/*
 * Shows the full details of one feed item taken from ViewDataStorage: a header, a media collage, a
 * gallery of attachment media, action buttons, and content that depends on the item's concrete
 * type. getRealView finds the views, sets them up, then adds type-specific content, and returns
 * the bare layout early when no item is stored. Attachments that are not media are offered in a
 * picker dialog. The chosen one is downloaded by FileAttachmentDownloadManager from a URL built
 * from its Id, and the picked index is remembered so a permission result can repeat the download.
 * Activity items also get a calendar export button and a subactivity view, meal plans get a week
 * of text, and overviews get one row per entry.
 */
package dk.velberel.bnet.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.velberel.nemborn_shared.components.dialoggallery.DialogGalleryView;
import com.velberel.nemborn_shared.components.form.GenericFormFragment;
import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel;
import com.velberel.nemborn_shared.components.form.elements.simpletextbutton.CustomSimpleTextButtonModel;
import com.velberel.nemborn_shared.components.form.elements.simpletextbutton.CustomSimpleTextButtonView;
import com.velberel.nemborn_shared.components.form.interfaces.OnGetContainerModelListener;
import com.velberel.nemborn_shared.components.list.DynamicListFragment;
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar;
import com.velberel.nemborn_shared.models.MediaItem;
import com.velberel.nemborn_shared.models.feed.BaseAttachment;
import com.velberel.nemborn_shared.models.feed.FeedAttachment;
import com.velberel.nemborn_shared.utils.CalendarUtil;
import com.velberel.nemborn_shared.utils.FileAttachmentDownloadManager;
import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.feed.model.ActivityFeedItem;
import dk.velberel.bnet.feed.model.DynamicAction;
import dk.velberel.bnet.feed.model.FeedItem;
import dk.velberel.bnet.feed.model.IAttachmentFeedItem;
import dk.velberel.bnet.feed.model.MealPlanFeedItem;
import dk.velberel.bnet.feed.model.OverviewFeedItem;
import dk.velberel.bnet.feed.model.OverviewSubType;
import dk.velberel.bnet.feed.shared.CollageView;
import dk.velberel.bnet.feed.shared.DetailsContentHeader;
import dk.velberel.bnet.feed.views.OverviewRowView;
import dk.velberel.bnet.feed.views.SubActivityView;
import dk.velberel.bnet.utils.Converter;
import dk.velberel.bnet.utils.MediaUtils.MediaUtil;
import dk.velberel.bnet.utils.ViewDataStorage;
import dk.velberel.bnet.utils.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DetailsFragment extends BaseFragment {

    /**
     * Each download URL is this prefix followed directly by the attachment's Id.
     */
    private static final String BASE_DOWNLOAD_URL = "https://attachments-api.example/attachment/";

    private DetailsContentHeader detailsContentHeader;
    private CollageView collageView;
    private LinearLayout detailsContainerLayout;

    private DialogGalleryView dialogGalleryView;

    private MenuTopbar topbar;

    /**
     * Created only when an item is present; the dialog and download methods depend on it.
     */
    private FileAttachmentDownloadManager attachmentManager;

    /**
     * The item being shown, read again on each view creation.
     */
    private FeedItem feedItem;

    private LinearLayoutCompat actionContainer;

    /**
     * Index of the last entry picked in the attachment dialog, or -1 before any pick;
     * onRequestPermissionsResult uses it to repeat that download.
     */
    private int lastWhich = -1;

    private View mainView;

    @NotNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Hands ViewModel factories an empty set of creation extras instead of the fragment's
        // defaults.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_details, container, false);


        // The item comes from the shared ViewDataStorage rather than fragment arguments; with none
        // stored, the bare layout is returned and none of the setup below runs.
        feedItem = ViewDataStorage.Companion.getInstance(context).getFeedItem();

        if(feedItem == null){
            return mainView;
        }

        attachmentManager = new FileAttachmentDownloadManager(getActivity());
        // Order matters: initViews fills the view fields that setupViews and handleFeedItemType
        // then use.
        initViews();

        setupViews();

        handleFeedItemType();


        return mainView;
    }

    @Override
    public void normalResume() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (lastWhich != -1) {
            setupDownload(lastWhich);
        }
    }

    /**
     * Copies the replies and remaining participant spots onto the held item; the held item must be
     * an ActivityFeedItem, or the cast throws ClassCastException.
     */
    public void updateActivity(ActivityFeedItem activity){
        ((ActivityFeedItem)feedItem).Replies = activity.Replies;
        ((ActivityFeedItem)feedItem).participantSpotsLeft = activity.participantSpotsLeft;
    }

    private void initViews() {
        // Find views
        detailsContentHeader = mainView.findViewById(R.id.fragment_details_header);
        detailsContentHeader.shouldFilterMediaFromAttachments = true;
        collageView = mainView.findViewById(R.id.fragment_details_collage);
        detailsContainerLayout = mainView.findViewById(R.id.fragment_details_container);

        dialogGalleryView = mainView.findViewById(R.id.dialog_gallery_container);
        topbar = mainView.findViewById(R.id.fragment_details_top);
        actionContainer = mainView.findViewById(R.id.dynamic_actions_container);
    }

    private void setupViews() {
        // Setup details content header
        detailsContentHeader.initDetails(feedItem, new DetailsContentHeader.AttachmentClickListener() {
            @Override
            public void onAttachmentClick() {
                buildDialog();
            }
        }, Boolean.TRUE);

        // Setup collage
        collageView.initCollage(feedItem.mediaItems);
        handleDialogGallery();

        // Handle dynamic actions
        handleDynamicActions();

        // Handle calendar button
        setupCalendarButton();
    }

    /**
     * Only activity items get the export button; a tap adds a calendar reminder that spans the
     * item's start and end times and carries its title.
     */
    private void setupCalendarButton() {
        if (feedItem instanceof ActivityFeedItem) {
            MenuTopbar.MenuButtonType calendarButton = MenuTopbar.MenuButtonType.CUSTOM;
            calendarButton.title = context.getString(R.string.calendar_export_to_calendar);
            topbar.registerRightButton(new MenuTopbar.OnMenuRightClicked() {
                @Override
                public void onMenuRightClick() {
                    CalendarUtil.Companion.addReminder(((ActivityFeedItem) feedItem).startTime, ((ActivityFeedItem) feedItem).endTime, ((ActivityFeedItem) feedItem).title, context);
                }
            }, calendarButton);
        }
    }

    /**
     * Builds the URL from the attachment's Id and lets the manager download and open the file.
     */
    private void setupDownload(FeedAttachment fileAttachment) {
        String attachmentUrl = BASE_DOWNLOAD_URL + fileAttachment.Id;
        attachmentManager.downloadFileAndLaunch(fileAttachment, attachmentUrl);
    }

    /**
     * Maps a picker index back to an attachment. The index selects a name from the non-media
     * filename list, and the attachments are then searched for that Title, with the last match
     * winning. With names a.pdf and b.doc, index 1 looks up b.doc. If no Title matches, nothing is
     * downloaded. The held item must implement IAttachmentFeedItem.
     */
    private void setupDownload(int attachmentId) {
        FeedItem item = feedItem;
        FeedAttachment[] attachments = ((IAttachmentFeedItem) item).getAttachments();
        String name = attachmentManager.getNoneMediaFilenames(attachments).get(attachmentId);
        BaseAttachment attachment = null;
        for (FeedAttachment candidate : attachments) {
            if (TextUtils.equals(candidate.Title, name)) {
                attachment = candidate;
            }
        }
        if (attachment == null) {
            return;
        }
        String attachmentUrl = BASE_DOWNLOAD_URL + attachment.Id;
        attachmentManager.downloadFileAndLaunch(attachment, attachmentUrl);
    }

    /**
     * Lists the names of non-media attachments in a dialog. Picking one records its index in
     * lastWhich and downloads the attachment whose Title matches the picked name, if one does.
     */
    private void buildDialog() {
        FeedItem item = feedItem;
        List<String> attachmentNames = attachmentManager.getNoneMediaFilenames(((IAttachmentFeedItem) item).getAttachments());

        ViewUtils.createAndShowStringDialog(getContext(), getContext().getString(R.string.details_fragment_downloading_file), attachmentNames, new ViewUtils.StringDialogResponds() {
            @Override
            public void onItemSelected(int which) {
                FeedAttachment attachmentToDownload = null;
                FeedAttachment[] elem = ((IAttachmentFeedItem) feedItem).getAttachments();
                String name = attachmentNames.get(which);
                for (FeedAttachment attachment : elem) {
                    if (attachment.Title == name) {
                        attachmentToDownload = attachment;
                    }
                }
                lastWhich = which;
                if (attachmentToDownload != null) {
                    setupDownload(attachmentToDownload);
                }
            }
        });
    }

    /**
     * The gallery shows only when the item has attachments and at least one converts to a media
     * item. An item without attachments, a null or empty array, or an empty conversion result
     * hides it, while a null conversion result leaves it visible after addMediaItems.
     */
    private void handleDialogGallery() {
        if (feedItem instanceof IAttachmentFeedItem && ((IAttachmentFeedItem) feedItem).getAttachments() != null) {
            if (((IAttachmentFeedItem) feedItem).getAttachments().length > 0) {
                dialogGalleryView.setVisibility(View.VISIBLE);
                FeedAttachment[] attachments = ((IAttachmentFeedItem) feedItem).getAttachments();
                MediaUtil mediaUtil = new MediaUtil();
                MediaItem[] mediaItems = mediaUtil.convertAttachmentsToMediaItems(attachments);
                // Hide gallery view if no media items were converted from the attachments.
                dialogGalleryView.addMediaItems(mediaItems, getActivity());
                if (mediaItems != null && mediaItems.length == 0) {
                    dialogGalleryView.setVisibility(View.GONE);
                }
            }else{
                dialogGalleryView.setVisibility(View.GONE);
            }
        }else{
            dialogGalleryView.setVisibility(View.GONE);
        }
    }


    /**
     * For activity items, builds one button per dynamic action, showing a missing title or
     * subtitle as empty text, and hides the container when the action list is null. Other item
     * types leave the container as the layout defines it.
     */
    private void handleDynamicActions() {
        if (feedItem instanceof ActivityFeedItem)

        {
            ActivityFeedItem activity = (ActivityFeedItem) feedItem;

            if (activity.actions != null) {
                actionContainer.setVisibility(View.VISIBLE);
                // build container and loop over each item
                for (DynamicAction action : activity.actions) {
                    String subtitle = action.getSubtitle() == null ? "" : action.getSubtitle().getText(context);
                    String title = action.getTitle() == null ? "" : action.getTitle().getText(context);
                    String titleBackgroundColor = action.getTextColor() == null ? null : action.getTextColor();
                    NBStyle.Weight weight = NBStyle.Weight.light;
                    CustomSimpleTextButtonView.UIType type = CustomSimpleTextButtonView.UIType.title_action_single_row;

                    // Masking to the low 24 bits drops the alpha channel, so a colour of
                    // 0xFF336699 formats as #336699.
                    String subtitleColor = String.format("#%06X", (0xFFFFFF & NBStyle.Color.text_link.intValue()));
                    String titleColor = String.format("#%06X", (0xFFFFFF & NBStyle.Color.text_on_light_background.intValue()));


                    CustomSimpleTextButtonModel model = new CustomSimpleTextButtonModel<>(action, subtitle, titleBackgroundColor, title, weight, type, titleColor);

                    // On tap, a List action opens a DynamicListFragment at its URL-decoded list
                    // path, for example a%2Fb becomes a/b. A Form action opens a
                    // GenericFormFragment for its form model. A missing path or form model does
                    // nothing.
                    model.setListener(new OnGetContainerModelListener() {
                        @Override
                        public void onContainerModelGet(BaseViewContainerModel model) {
                            if (model.getAssociatedDataModel() instanceof DynamicAction) {
                                DynamicAction action = (DynamicAction) model.getAssociatedDataModel();
                                switch (action.getType()) {
                                    case List:
                                        String path = action.getListPath();
                                        if (path != null) {
                                            try {
                                                String decodedPath = URLDecoder.decode(path, "UTF-8");
                                                DynamicListFragment fragment = DynamicListFragment.newInstance(new DynamicListFragment.Model(decodedPath));
                                                activityCallback.switchFragment(fragment);
                                            } catch (UnsupportedEncodingException e) {

                                            }
                                        }
                                        break;
                                    case Form:
                                        if(action.getFormModel() != null){
                                            GenericFormFragment fragment = new GenericFormFragment();
                                            fragment = GenericFormFragment.newInstance(fragment.new Model(action.getFormModel(), null, true, null));
                                            activityCallback.switchFragment(fragment);
                                        }
                                        break;
                                }
                            }
                        }
                    });
                    // create view
                    CustomSimpleTextButtonView view = new CustomSimpleTextButtonView(context, model);
                    ViewUtils.addDivider(view, context);
                    // Buttons are appended in the order of the actions list.
                    actionContainer.addView(view);
                }
            } else {
                actionContainer.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Adds content that depends on the item's concrete type. Meal plan is checked before overview
     * and activity, and other types get nothing extra.
     */
    private void handleFeedItemType() {
        if (feedItem instanceof MealPlanFeedItem) {
            MealPlanFeedItem mealPlanFeedItem = (MealPlanFeedItem) feedItem;
            String mealplanText = "";
            // Walks seven days, using the indexes 0 to 6 for both the item's meal getters and the
            // days string array. A day with at least one meal text appends a newline, the day
            // name, and one labelled line per non-empty meal in breakfast, lunch, afternoon,
            // dinner order, then a closing newline. For example, a day whose only meal is a lunch
            // of soup adds a newline, the day name, a newline, the lunch label, a space, soup and
            // a newline. Days with no meals add nothing.
            for (int i = 0; i < 7; i++) {
                String lunchText = mealPlanFeedItem.getLunchString(i);
                String afternoonTea = mealPlanFeedItem.getAfternoonString(i);
                String morgenMad = mealPlanFeedItem.getBreakfastString(i);
                String aftensMad = mealPlanFeedItem.getDinnerString(i);
                String lunchLabel = context.getString(R.string.feed_item_meal_plan_lunch);
                String afternoonTeaLabel = context.getString(R.string.feed_item_meal_plan_afternoon);
                String morningFoodLabel = context.getString(R.string.feed_item_meal_plan_breakfast);
                String afterFoodLabel = context.getString(R.string.feed_item_meal_plan_dinner);
                if (!TextUtils.isEmpty(lunchText) || !TextUtils.isEmpty(afternoonTea) || !TextUtils.isEmpty(morgenMad) || !TextUtils.isEmpty(aftensMad)) {
                    // Mealplan content is not empty, dont show empty plan.
                    String dayLabel = "";
                    dayLabel = mealplanText + "\n";
                    dayLabel += context.getResources().getStringArray(R.array.days)[i];
                    if (!TextUtils.isEmpty(morgenMad)) {
                        dayLabel += "\n" + morningFoodLabel + " " + morgenMad;
                    }
                    if (!TextUtils.isEmpty(lunchText)) {
                        dayLabel += "\n" + lunchLabel + " " + lunchText;
                    }
                    if (!TextUtils.isEmpty(afternoonTea)) {
                        dayLabel += "\n" + afternoonTeaLabel + " " + afternoonTea;
                    }
                    if (!TextUtils.isEmpty(aftensMad)) {
                        dayLabel += "\n" + afterFoodLabel + " " + aftensMad + "\n";
                    }else{
                        dayLabel += "\n";
                    }

                    mealplanText = dayLabel;
                }
            }
            // The collected text, prefixed with a newline, becomes the item's additionalContent;
            // with no meals at all it is just that newline.
            feedItem.additionalContent = "\n" + mealplanText;
        } else if (feedItem instanceof OverviewFeedItem) {
            OverviewFeedItem overviewFeedItem = (OverviewFeedItem) feedItem;
            // Overview items hide the header's second line and list their entries as rows in the
            // container, each row also given the item's display name.
            detailsContentHeader.setSecondHeaderVisibility(View.GONE);
            // Add a row for each overview item.
            int index = 0;
            for (OverviewSubType item : overviewFeedItem.getItems()) {
                OverviewRowView row = new OverviewRowView(getContext());
                row.init(item, overviewFeedItem.getDisplayName());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int marginHorizontal = Converter.dpToPx(getContext(), 0);
                int marginVertical = index == 0 ? Converter.dpToPx(getActivity(), 0) * -2 : 0;
                params.setMargins(marginHorizontal, marginVertical, 0, 0);
                row.setLayoutParams(params);
                detailsContainerLayout.addView(row);
                index++;
            }
        } else if (feedItem instanceof ActivityFeedItem) {
            // Activity items get their subactivity view appended to the details container.
            SubActivityView subActivityView = new SubActivityView(getActivity());
            subActivityView.initData((ActivityFeedItem)feedItem);
            detailsContainerLayout.addView(subActivityView);
        }
    }
}
