/*
 * Hosts a calendar screen that swaps day, week and month fragments from a three-button radio
 * group, and offers a filter dialog for children and calendar item types. On creation it shows the
 * loading bar, installs the day fragment and asks CalendarDayManager for items from 100 days
 * before to 100 days after now, passing itself as listener. When requestedCalendarContentReady
 * fires, it hides the bar and calls switchCalendarMode(DAY) again, which refreshes the current
 * fragment when the mode is unchanged. Filter edits are written to the manager, after which the
 * filter button icon and the current fragment's filterChanged are updated. The manager is reset on
 * destroy and when back leaves the activity.
 */
package dk.velberel.bnet.calendar;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.velberel.nemborn_shared.utils.style.NBStyle;
import com.lokalise.sdk.LokaliseContextWrapper;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.area.attendance.old.other.PickupChildPager;
import dk.velberel.bnet.calendar.filter.FilterItemAdaptor;
import dk.velberel.bnet.calendar.hubfragments.CalendarDayFragment;
import dk.velberel.bnet.calendar.hubfragments.CalendarMonthFragment;
import dk.velberel.bnet.calendar.hubfragments.CalendarWeekFragment;
import dk.velberel.bnet.calendar.interfaces.CalendarHubFragment;
import dk.velberel.bnet.calendar.models.CalendarDayManagerListener;
import dk.velberel.bnet.calendar.models.CalendarItemType;
import dk.velberel.bnet.calendar.util.CalendarDayManager;
import dk.velberel.bnet.feed.model.ActivityFeedItem;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.NBToolbox.DateUtil;
import dk.velberel.bnet.utils.ViewUtils;

import java.util.Date;

public class CalendarHubActivity extends AppCompatActivity implements CalendarDayManagerListener {

    private LinearLayout loadingBar;

    /**
     * While true, the next switchCalendarMode call refreshes the current fragment and clears this
     * flag instead of changing mode; set after a conference result triggers a reload.
     */
    private boolean fromActivityCallback;

    /**
     * Children are read by index: 0 is day, 1 is week, 2 is month, matching
     * setSegmentedControlIndex and the month enable calls.
     */
    RadioGroup segmentedController;

    private CalendarHubFragment currentCalendarFragment;

    private ImageView btnFilter;

    private GridView filterGrid;

    private ImageView background;

    private LinearLayout dotHolder;

    /**
     * pager, dotHolder and background point into the most recently opened filter dialog and are
     * reassigned each time showFilter runs.
     */
    private ViewPager pager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Starts as UNKNOWN so the first switchCalendarMode call always differs and installs a
     * fragment.
     */
    private CalendarHubMode hubMode = CalendarHubMode.UNKNOWN;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        ViewUtils.setActivityLanguage(this);
        loadingBar = findViewById(R.id.fragment_details_progress);
        loadingBar.setVisibility(View.VISIBLE);

        segmentedController = findViewById(R.id.fragment_calendar_segment);
        int radioButtonCount = segmentedController.getChildCount();
        // Every child of the group is cast to RadioButton, so the layout must hold only radio
        // buttons here.
        for (int i = 0; i < radioButtonCount; i++)
            ((RadioButton) segmentedController.getChildAt(i)).setTypeface(NBStyle.Weight.light.typeface());

        // Runs before the checked-change listener is attached, so checking the day button here
        // does not call back into switchCalendarMode.
        switchCalendarMode(CalendarHubMode.DAY);


        segmentedController.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.fragment_calendar_segment_day:
                        switchCalendarMode(CalendarHubMode.DAY);
                        break;
                    case R.id.fragment_calendar_segment_week:
                        switchCalendarMode(CalendarHubMode.WEEK);
                        break;
                    case R.id.fragment_calendar_segment_month:
                        switchCalendarMode(CalendarHubMode.MONTH);
                        break;
                }
            }
        });

        btnFilter = findViewById(R.id.fragment_calendar_filter_button);
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilter();
            }
        });

        findViewById(R.id.fragment_calendar_button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The requested window is the 100 days before and after the current time; the result
        // arrives through requestedCalendarContentReady or requestedCalendarContentFailed.
        CalendarDayManager.instance(this).requestDayInterval(DateUtil.addDays(-100, new Date()), DateUtil.addDays(100, new Date()), this);
    }

    private void setSegmentedControlIndex(int index) {
        ((RadioButton) segmentedController.getChildAt(index)).setChecked(true);
    }

    private void showFilter() {

        // Builds a new dialog on every call; nothing here keeps or dismisses earlier ones.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.calendar_filter_layout);

        boolean multipleChildren = false;

        // With more than one child the pager gets an extra leading page meaning all children, so
        // dot counts and page indexes shift by one.
        if (Profile.getInstance().getChildList().size() > 1) {
            multipleChildren = true;
        }

        pager = dialog.findViewById(R.id.pickup_pager);
        dotHolder = dialog.findViewById(R.id.pickup_pager_dotholder);
        background = dialog.findViewById(R.id.calendar_filter_background);

        PickupChildPager pickupChildPager = new PickupChildPager(this, Profile.getInstance().getChildList(), true, 600);
        pager.setAdapter(pickupChildPager);

        if (multipleChildren) {
            int indexToShow = CalendarDayManager.instance(this).childFilterIndexToShow();
            // Example: 3 children give 4 dots, and the saved filter index from the manager selects
            // both the dot and the pager page.
            ViewUtils.changeDot(Profile.getInstance().getChildList().size() + 1, dotHolder, indexToShow, true);
            pager.setCurrentItem(indexToShow);
        } else {
            // With zero or one child there is no all-children page, so the dot count equals the
            // child count and dot 0 is marked.
            ViewUtils.changeDot(Profile.getInstance().getChildList().size(), dotHolder, 0, true);
        }

        background.setImageResource(ViewUtils.getBackgroundPicture());

        filterGrid = dialog.findViewById(R.id.calendar_filter_gridview);
        filterGrid.setAdapter(null);
        FilterItemAdaptor adaptor = new FilterItemAdaptor(this);
        filterGrid.setAdapter(adaptor);

        final boolean finalMultipleChildren = multipleChildren;
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 selects the whole child list as the filter; any other page selects one
                // child at position minus one, e.g. page 2 picks the second child.
                if (position == 0) {
                    if (finalMultipleChildren) {
                        ViewUtils.changeDot(Profile.getInstance().getChildList().size() + 1, CalendarHubActivity.getDotHolder(CalendarHubActivity.this), position, true);
                    } else {
                        ViewUtils.changeDot(Profile.getInstance().getChildList().size(), CalendarHubActivity.getDotHolder(CalendarHubActivity.this), position, true);
                    }
                    // The selection is cleared first so the new pick replaces the previous one
                    // instead of adding to it.
                    CalendarDayManager.instance(CalendarHubActivity.this).clearFilterChildred();
                    CalendarDayManager.instance(CalendarHubActivity.this).addFilterChildAsSelected(Profile.getInstance().getChildList());
                } else {
                    ViewUtils.changeDot(Profile.getInstance().getChildList().size() + 1, CalendarHubActivity.getDotHolder(CalendarHubActivity.this), position, true);
                    CalendarDayManager.instance(CalendarHubActivity.this).clearFilterChildred();
                    CalendarDayManager.instance(CalendarHubActivity.this).addFilterChildAsSelected(Profile.getInstance().getChildList().get(position - 1));
                }

                // Icon and fragment are updated after the manager has the new filter so both read
                // the changed state.
                CalendarHubActivity.refreshFilterButtonIcon(CalendarHubActivity.this);
                CalendarHubActivity.getCurrentCalendarFragment(CalendarHubActivity.this).filterChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        pager.addOnPageChangeListener(pageChangeListener);

        filterGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CalendarItemType type = (CalendarItemType) adapterView.getAdapter().getItem(i);
                // The icon style comes from the state read before toggleFilterType runs: an
                // activated type gets full colour and alpha, any other gets zero saturation at 30%
                // alpha.
                if (CalendarDayManager.instance(CalendarHubActivity.this).isFilterTypeActivated(type)) {
                    ImageView iconImg = view.findViewById(R.id.calendar_filter_item_icon);
                    iconImg.setColorFilter(null);
                    iconImg.setAlpha(1f);
                } else {
                    ColorMatrix matrix = new ColorMatrix();
                    matrix.setSaturation(0);
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                    ImageView iconImg = view.findViewById(R.id.calendar_filter_item_icon);
                    iconImg.setColorFilter(filter);
                    iconImg.setAlpha(0.3f);
                }
                CalendarDayManager.instance(CalendarHubActivity.this).toggleFilterType(type);
                CalendarHubActivity.refreshFilterButtonIcon(CalendarHubActivity.this);
                CalendarHubActivity.getCurrentCalendarFragment(CalendarHubActivity.this).filterChanged();
            }
        });
        dialog.show();

    }

    /**
     * The static accessors read fields at call time, so the listeners above always reach the
     * current fragment and the newest dialog's dot holder.
     */
    public static CalendarHubFragment getCurrentCalendarFragment(CalendarHubActivity activity){
        return activity.currentCalendarFragment;
    }

    public static LinearLayout getDotHolder(CalendarHubActivity activity){
        return activity.dotHolder;
    }

    public static void showFilterDialog(CalendarHubActivity activity){
        activity.showFilter();
    }

    public static void refreshFilterButtonIcon(CalendarHubActivity activity){
        activity.updateFilterButtonIcon();
    }

    private void updateFilterButtonIcon(){
        // The button shows the on icon whenever the manager reports any filter active, whether
        // child or type.
        if(CalendarDayManager.instance(this).isAnyFilterActive()){
            btnFilter.setImageResource(R.drawable.calendar_filter_icon_on);
        } else{
            btnFilter.setImageResource(R.drawable.calendar_filter_icon_off);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context before the activity uses it, so resources loaded by this activity
        // go through LokaliseContextWrapper.
        super.attachBaseContext(LokaliseContextWrapper.wrap(newBase));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the manager's state when the activity goes away, so a later calendar screen
        // starts from a fresh request.
        CalendarDayManager.instance(this).resetManager();
    }

    @Override
    public void onBackPressed() {
        // The manager is reset only when back will leave the activity; with fragments on the back
        // stack back just pops one and keeps the loaded data.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            CalendarDayManager.instance(this).resetManager();
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    public void refresh() {
        // Recreating rebuilds the activity, which runs onCreate again and so requests the same
        // 200-day window anew.
        recreate();
    }

    public void startSpinner() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    public void stopSpinner() {
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void requestedCalendarContentFailed() {

    }

    @Override
    public void requestedCalendarContentReady() {
        loadingBar.setVisibility(View.GONE);
        // Mode is usually already DAY here, so this takes the refresh branch and the existing
        // fragment redraws with the loaded data.
        switchCalendarMode(CalendarHubMode.DAY);
    }

    public void switchCalendarMode(CalendarHubMode mode) {
        CalendarHubFragment fragment = null;
        BaseFragment baseFragment = null;
        // When the mode is unchanged or fromActivityCallback is set, no fragment is created and
        // the current one is only refreshed.
        if ((hubMode != mode) && !fromActivityCallback) {
            switch (mode) {
                case DAY:
                    // hubMode is set before the radio button is checked, so a listener call
                    // triggered by that check sees the mode as unchanged and does not replace the
                    // fragment again.
                    hubMode = CalendarHubMode.DAY;
                    fragment = CalendarDayFragment.newInstance(this);
                    baseFragment = (BaseFragment) fragment;
                    setSegmentedControlIndex(0);
                    break;
                case WEEK:
                    hubMode = CalendarHubMode.WEEK;
                    fragment = CalendarWeekFragment.newInstance(this);
                    baseFragment = (BaseFragment) fragment;
                    setSegmentedControlIndex(1);
                    break;
                case MONTH:
                    hubMode = CalendarHubMode.MONTH;
                    fragment = CalendarMonthFragment.newInstance(this);
                    baseFragment = (BaseFragment) fragment;
                    setSegmentedControlIndex(2);
                    break;
            }
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // replace removes whatever fragment sits in the container; the transaction is not
            // added to the back stack.
            transaction.replace(R.id.calendar_hub_container, baseFragment);
            transaction.commit();
            currentCalendarFragment = fragment;
            // The fragment is told it was activated right after the commit is scheduled, not after
            // it has run.
            fragment.activatedFromHub();
        } else {
            fromActivityCallback = false;
            currentCalendarFragment.refreshHubFragment();
        }
    }

    public void activateMonth() {
        // Index 2 is the month button; these two methods only change whether it can be pressed,
        // not the current mode.
        segmentedController.getChildAt(2).setEnabled(true);
    }

    public void deactivateMonth() {
        segmentedController.getChildAt(2).setEnabled(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == android.app.Activity.RESULT_OK) {
            if (requestCode == BNetActivity.ACTIVITY_RESULT) {
                // The returned item is read from the serializable extra named result and handed to
                // the details fragment found by its tag.
                ActivityFeedItem feedItem = (ActivityFeedItem) data.getSerializableExtra("result");
                Fragment detailsFragment = getSupportFragmentManager().findFragmentByTag("ActivityCalendarDetailsFragment");
                // instanceof also covers a missing fragment, since findFragmentByTag gives null
                // then.
                if (detailsFragment instanceof CalendarDetailsFragment) {
                    ((CalendarDetailsFragment) detailsFragment).updateActivity(feedItem);
                    // Detach then attach rebuilds the fragment's view so the updated item shows;
                    // the commit is allowed even after state has been saved.
                    getSupportFragmentManager().beginTransaction().detach(detailsFragment).attach(detailsFragment).commitAllowingStateLoss();
                }
            }
            if (requestCode == BNetActivity.CONFERENCE_RESULT) {
                // The spinner is shown, the manager cleared and the full window requested again;
                // the flag set next makes the resulting ready callback refresh rather than switch.
                startSpinner();
                CalendarDayManager.instance(this).resetManager();
                CalendarDayManager.instance(this).requestDayInterval(DateUtil.addDays(-100, new Date()), DateUtil.addDays(100, new Date()), this);
                fromActivityCallback = true;
            }
        }
    }

    /**
     * UNKNOWN is only the initial hubMode value; switchCalendarMode handles just the other three.
     */
    public enum CalendarHubMode {
        DAY, WEEK, MONTH, UNKNOWN
    }
}
