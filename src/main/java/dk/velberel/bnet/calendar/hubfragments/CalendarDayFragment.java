/*
 * Shows one calendar day: a swiping date pager above a list of that day's filtered calendar items,
 * with a label giving the chosen date in long form. Picking a date stores it as both the selected
 * and the current date on the CalendarDayManager. It then either fills the list straight from the
 * manager's cache, or starts the hub's spinner and asks the manager to load the day, with this
 * fragment as the listener. When loading succeeds, the fragment runs the date selection again,
 * which re-checks the cache. Tapping an item opens a screen chosen by its item type, and playdate
 * and parent-dialog items are fetched over the network first.
 */
package dk.velberel.bnet.calendar.hubfragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.activities.ConferenceActivity;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.calendar.CalendarDetailsFragment;
import dk.velberel.bnet.calendar.CalendarHubActivity;
import dk.velberel.bnet.calendar.interfaces.CalendarHubFragment;
import dk.velberel.bnet.calendar.interfaces.DateSelectedListener;
import dk.velberel.bnet.calendar.itemviews.base.BaseItemView;
import dk.velberel.bnet.calendar.models.CalendarDayManagerListener;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.bnet.calendar.util.CalendarDayAdapter;
import dk.velberel.bnet.calendar.util.CalendarDayManager;
import dk.velberel.bnet.calendar.util.DatePagerAdapter;
import dk.velberel.bnet.feed.model.ConferenceFeedItem;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.fragments.PlaydateFragment;
import dk.velberel.bnet.models.PlaydateInvitation;
import dk.velberel.bnet.utils.NBToolbox.DateUtil;
import dk.velberel.bnet.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Display for the day view.
 * A swipe through visual pane and a list of objects
 */

public class CalendarDayFragment extends BaseFragment implements CalendarHubFragment, CalendarDayManagerListener, CalendarDayAdapter.OnItemClick {

    /**
     * The hub activity is used for the spinner, toasts and the conference launch. newInstance sets
     * it, and getRealView overwrites it with the fragment's context.
     */
    private CalendarHubActivity ctx;
    private EmptyRecyclerView recycleViewCalendarItems;
    private CalendarDayAdapter adapterRecycleViewCalendarItems;
    private List<BaseCalendarItem> list = new ArrayList<>();
    private ViewPager datePicker;
    private DatePagerAdapter adapterDatePicker;
    private LinearLayoutManager mLayoutManager;

    private TextView btnDay;
    private TextView btnWeek;
    private TextView btnMonth;
    private TextView filter;
    private TextView txtDatePickerText;

    /**
     * Static accessors such as this one give the anonymous listeners below a path to the
     * fragment's private members and methods.
     */
    public static CalendarHubActivity getCtx(CalendarDayFragment fragment) {
        return fragment.ctx;
    }

    private int lastPage = 0;

    /**
     * This caches the root view: getRealView builds everything only while it is null and returns
     * the same view afterwards.
     */
    private View view;

    public static ViewPager getDatePicker(CalendarDayFragment calendarDayFragment) {
        return calendarDayFragment.datePicker;
    }

    public static void selectDate(CalendarDayFragment calendarDayFragment, Date date) {
        calendarDayFragment.handleDateSelect(date);
    }

    public static void refreshTextLabel(CalendarDayFragment calendarDayFragment, Date date) {
        calendarDayFragment.updateTextLabel(date);
    }

    private void handleDateSelect(Date date) {
        // Both dates are set because addDataFromFetch reads the selected date while
        // updateDataFromFetch reads the current one.
        CalendarDayManager.instance(ctx).setSelectedDate(date);
        CalendarDayManager.instance(ctx).setCurrentDate(date);
        updateTextLabel(date);
        // A cached date fills the list at once. Otherwise the spinner runs until
        // requestedCalendarContentReady or requestedCalendarContentFailed stops it.
        if (CalendarDayManager.instance(ctx).hasDateBeenCached(date)) {
            addDataFromFetch();
        } else {
            ctx.startSpinner();
            CalendarDayManager.instance(ctx).requestDay(date, CalendarDayFragment.this);
        }
    }

    public static CalendarDayFragment newInstance(CalendarHubActivity ctx) {
        CalendarDayFragment fragment = new CalendarDayFragment();
        fragment.ctx = ctx;
        // init has an empty body, so newInstance only attaches the activity.
        fragment.init();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void refreshHubFragment() {
        updateDataFromFetch();
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_calendar_day, container, false);
            // The cast throws ClassCastException if the fragment is hosted by any activity other
            // than CalendarHubActivity.
            ctx = (CalendarHubActivity) getContext();

            recycleViewCalendarItems = view.findViewById(R.id.fragment_calendar_items_list_view);
            txtDatePickerText = view.findViewById(R.id.fragment_calendar_datepicker_txtDate);

            // The adapter is built over the fragment's list field and is refilled through clear
            // and addItems rather than replaced.
            adapterRecycleViewCalendarItems = new CalendarDayAdapter(list, getContext());
            recycleViewCalendarItems.setHasFixedSize(true);

            mLayoutManager = new LinearLayoutManager(getActivity());
            recycleViewCalendarItems.setLayoutManager(mLayoutManager);

            recycleViewCalendarItems.setAdapter(adapterRecycleViewCalendarItems);
            adapterRecycleViewCalendarItems.setOnItemClickedListener(this);

            datePicker = (ViewPager) view.findViewById(R.id.fragment_calendar_day_view_pager);

            // Each page pick selects the date and then snaps the pager back to the same centre
            // page without animation, so the next swipe starts from that position again.
            // selectDate already updates the label before refreshTextLabel runs.
            adapterDatePicker = new DatePagerAdapter(getActivity(), new DateSelectedListener() {
                @Override
                public void dateSelected(Date date) {
                    selectDate(CalendarDayFragment.this, date);
                    refreshTextLabel(CalendarDayFragment.this, date);
                    //Reset back to center position
                    getDatePicker(CalendarDayFragment.this).setCurrentItem(1073741823, false);
                }

                @Override
                public void datesLoaded(List<Date> dates) {
                }
            });
            datePicker.setAdapter(adapterDatePicker);
            // 1073741823 is Integer.MAX_VALUE / 2, rounded down, which is the same page
            // dateSelected resets to.
            datePicker.setCurrentItem(1073741823, false);
            datePicker.setOffscreenPageLimit(0);

            adapterRecycleViewCalendarItems.clear();

            // The first fill uses the date the manager already holds as selected, read from its
            // cache only, with no load request.
            addDataFromFetch();
            updateTextLabel(CalendarDayManager.instance(ctx).getSelectedDate());
        }

        // Styling runs on every call, including when the cached view is returned.
        NBStyle.textView(txtDatePickerText, NBStyle.Weight.light, NBStyle.Size.text_block, NBStyle.Color.text_on_light_background);

        return view;
    }

    private void addDataFromFetch() {
        List<BaseCalendarItem> calendarItems = CalendarDayManager.instance(ctx).getItemsForSelectedDateWithFilter();
        // The null check covers calls that arrive before getRealView has built the adapter, such
        // as filterChanged or refreshHubFragment.
        if (adapterRecycleViewCalendarItems != null) {
            adapterRecycleViewCalendarItems.clear();
            adapterRecycleViewCalendarItems.addItems(calendarItems);
        }
    }

    private void updateTextLabel(Date date) {
        if (txtDatePickerText != null) {
            // The pattern gives the full weekday name, the day of the month, the full month name
            // and the four-digit year.
            txtDatePickerText.setText(DateUtil.datePickerDateString(date, "EEEE, d MMMM yyyy", false));
        }
    }

    /**
     * Unlike addDataFromFetch, this reads the manager's current date and calls
     * notifyDataSetChanged itself after refilling.
     */
    private void updateDataFromFetch() {
        List<BaseCalendarItem> calendarItems = CalendarDayManager.instance(ctx).getItemsForCurrentDateWithFilter();
        if (adapterRecycleViewCalendarItems != null) {
            adapterRecycleViewCalendarItems.clear();
            adapterRecycleViewCalendarItems.addItems(calendarItems);
            adapterRecycleViewCalendarItems.notifyDataSetChanged();
        }
    }

    public void init() {
    }


    @Override
    public void itemClicked(BaseItemView viewHolder, int position) {

        // A details fragment is created on every click, but only six types show it: Activity,
        // Invitation, Diary, MealPlan, HealthStatus and DailyMessage. Playdate and ParentDialog
        // fetch their own data, and any other type, such as CheckinStatus or SleepRegistration,
        // does nothing.
        CalendarDetailsFragment calendarDetailsFragment = new CalendarDetailsFragment();
        BaseCalendarItem bci = adapterRecycleViewCalendarItems.getItem(position);
        calendarDetailsFragment.bci = bci;

        switch (adapterRecycleViewCalendarItems.getItem(position).itemType) {
            case Activity:

                // The transaction replaces the whole activity layout and joins the back stack, so
                // Back returns to the day view. Only this case also gives the fragment a tag.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.activity_entire_layout, calendarDetailsFragment, "ActivityCalendarDetailsFragment")
                        .addToBackStack(null)
                        .commit();
                break;
            case Invitation:

                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.activity_entire_layout, calendarDetailsFragment)
                        .addToBackStack(null)
                        .commit();
                break;
            case Diary:

                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.activity_entire_layout, calendarDetailsFragment)
                        .addToBackStack(null)
                        .commit();
                break;
            case MealPlan:

                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.activity_entire_layout, calendarDetailsFragment)
                        .addToBackStack(null)
                        .commit();
                break;
            case Playdate:
                final BaseCalendarItem item = bci;
                VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles(getActivity());
                // The playdate is fetched by the item's Id. The callback then copies the calendar
                // item's start date and recipients onto the result.
                volleyFeedHandles.getPlaydate(bci.Id, new OnRequestListener<PlaydateInvitation>() {
                    @Override
                    public void onRequestResponse(PlaydateInvitation playdateItem) {
                        playdateItem.publishDate = item.startDate;
                        playdateItem.recipientUserIds = item.getRecipientIds();
                        // The first recipient id becomes relavantFor, so the calendar item needs
                        // at least one recipient or this throws ArrayIndexOutOfBoundsException.
                        playdateItem.relavantFor = item.getRecipientIds()[0];
                        // The response can arrive after the fragment is detached, when getActivity
                        // returns null and no transaction can be made. The playdate is modified
                        // before this check.
                        if (getActivity() == null) {
                            return;
                        }
                        PlaydateFragment playdateFragment = PlaydateFragment.newInstance();
                        playdateFragment.playdateItem = playdateItem;
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.activity_entire_layout, playdateFragment)
                                .addToBackStack(null).commit();
                    }

                    @Override
                    public void onError(String error, int statusCode, byte[] networkResponse) {
                        // A failed fetch only shows a short general error toast, and the error
                        // text and status code are dropped.
                        Toast.makeText(CalendarDayFragment.getCtx(CalendarDayFragment.this), R.string.general_error, Toast.LENGTH_SHORT).show();
                    }
                });

                break;
            case ParentDialog:
                final BaseCalendarItem item1 = bci;

                volleyFeedHandles = new VolleyFeedHandles(getActivity());
                volleyFeedHandles.getConference(bci.Id, new OnRequestListener<ConferenceFeedItem>() {
                    @Override
                    public void onRequestResponse(ConferenceFeedItem item2) {
                        item2.recipientUserIds = item1.getRecipientIds();
                        // The conference screen is a separate activity started through the hub.
                        // Because of this, the CONFERENCE_RESULT result is delivered to the hub
                        // activity's onActivityResult, not to this fragment.
                        Intent intent = new Intent(CalendarDayFragment.getCtx(CalendarDayFragment.this), ConferenceActivity.class);
                        intent.putExtra("item",item2);
                        CalendarDayFragment.getCtx(CalendarDayFragment.this).startActivityForResult(intent, BNetActivity.CONFERENCE_RESULT);
                    }

                    @Override
                    public void onError(String error, int statusCode, byte[] networkResponse) {
                        Toast.makeText(CalendarDayFragment.getCtx(CalendarDayFragment.this), R.string.general_error, Toast.LENGTH_SHORT).show();
                    }
                });

                break;
            case HealthStatus:
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.activity_entire_layout, calendarDetailsFragment)
                        .addToBackStack(null)
                        .commit();


                break;
            case DailyMessage:
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.activity_entire_layout, calendarDetailsFragment)
                        .addToBackStack(null)
                        .commit();
                break;
        }

    }


    @Override
    public void normalResume() {

    }

    @Override
    public void activatedFromHub() {

    }

    @Override
    public void requestedCalendarContentReady() {
        // This stops the spinner started in handleDateSelect and repeats the selection for the
        // stored selected date, so the cache check runs again and fills the list.
        ctx.stopSpinner();
        handleDateSelect(CalendarDayManager.instance(ctx).getSelectedDate());
    }

    @Override
    public void requestedCalendarContentFailed() {
        // On failure only the spinner stops, and the list keeps whatever it showed before.
        ctx.stopSpinner();
    }

    @Override
    public void filterChanged() {
        // A filter change re-reads the selected date's items through the new filter without any
        // network request.
        addDataFromFetch();
    }
}
