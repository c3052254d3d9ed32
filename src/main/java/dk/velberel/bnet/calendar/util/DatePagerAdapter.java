/*
 * Feeds a ViewPager with an effectively endless row of weeks, each page holding seven
 * CalendarDayView cells starting on Monday. A page position becomes a week offset from the
 * manager's selected date, and each cell is styled from CalendarDayManager: a dot for filtered
 * items, vacation or sickness colours for absence, and a highlight for the selected day. Tapping a
 * cell reports its date and calls notifyDataSetChanged. Because getItemPosition returns
 * POSITION_NONE, that rebuilds and restyles every page. Live pages are kept in pageMap by
 * position.
 */
package dk.velberel.bnet.calendar.util;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.CalendarDayView;
import dk.velberel.bnet.calendar.interfaces.DateSelectedListener;
import dk.velberel.bnet.calendar.models.CalendarAbsenceType;
import dk.velberel.bnet.utils.NBToolbox.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatePagerAdapter extends PagerAdapter {
    /**
     * The position of week offset zero, half of getCount's Integer.MAX_VALUE rounded down, so
     * there is room to page both ways; position mCurrentInt - 1 shows the previous week.
     */
    private final int mCurrentInt = 1073741823;
    private final Context mContext;
    /**
     * When false, no cell gets the selected-day styling.
     */
    public boolean isDateSelectionAvaliable = true;
    private final DateSelectedListener mDateSelectedListener;
    /**
     * The first page built reports its seven dates through datesLoaded, then this turns false.
     */
    public boolean isFirstLoad = true;
    private int pos = 0;
    private Map<Integer, LinearLayout> pageMap;

    public DatePagerAdapter(Context mContext, DateSelectedListener mDateSelectedListener) {
        this.mContext = mContext;
        this.mDateSelectedListener = mDateSelectedListener;
        pageMap = new HashMap<>();
    }

    public LinearLayout getItemFromPosition(int position){
        return pageMap.get(position);
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-instantiate every page on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Keeps pageMap limited to pages that are still in the container.
        pageMap.remove(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.calendar_container_layout, container, false);
        int range = position - mCurrentInt;
        // The week is anchored on the selected date each time a page is built, so after a
        // selection in another week the same position shows a different week.
        Date mondayDate = DateUtil.getMondayInWeek(CalendarDayManager.instance(mContext).getSelectedDate());
        Date weekDate = DateUtil.addWeeks(range, mondayDate);
        List<Date> dates = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            Date date = DateUtil.addDays(i, weekDate);
            CalendarDayView dayView = new CalendarDayView(mContext);
            dayView.setDate(date);
            dates.add(date);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            dayView.setLayoutParams(params);
            dayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDateSelectedListener != null)
                        mDateSelectedListener.dateSelected(((CalendarDayView) view).getDate());
                    // Rebuilds all pages so the selected-day styling moves to the tapped date.
                    notifyDataSetChanged();
                }
            });
            setViewStyle(dayView);
            layout.addView(dayView);
            layout.setTag(position);
        }
        if(isFirstLoad){
            mDateSelectedListener.datesLoaded(dates);
            isFirstLoad = false;
        }
        container.addView(layout);
        pageMap.put(position,layout);
        return layout;
    }

    private void setViewStyle(CalendarDayView dayView) {
        // Starts from plain styling, so a day without a known absence type or selection keeps
        // these defaults.
        dayView.setNumberBackground(0);
        dayView.setNumberTextColor(Color.BLACK);
        dayView.imgAbsence.setImageResource(0);
        Date date = dayView.getDate();
        Boolean hasItems = CalendarDayManager.instance(mContext).hasDateAnyCalendarItems(date);
        Boolean hasAbsence = CalendarDayManager.instance(mContext).isDateAbsence(date);

        if (hasItems) {
            dayView.dotView.setVisibility(View.VISIBLE);
        } else {
            dayView.dotView.setVisibility(View.INVISIBLE);
        }
        if (hasAbsence) {
            // An Unknown absence type matches neither branch and keeps the plain styling set
            // above.
            CalendarAbsenceType type = CalendarDayManager.instance(mContext).absencePriority(CalendarDayManager.instance(mContext).absenceTypes(dayView.getDate()));
            if (type == CalendarAbsenceType.DayOff) {
                dayView.setNumberBackground(R.drawable.calendar_style_vacation);
                dayView.setNumberTextColor(Color.WHITE);
                dayView.imgAbsence.setImageResource(R.drawable.calendar_icon_vacation);
            } else if (type == CalendarAbsenceType.Illness) {
                dayView.setNumberBackground(R.drawable.calendar_style_sickness);
                dayView.setNumberTextColor(Color.WHITE);
                dayView.imgAbsence.setImageResource(R.drawable.calendar_icon_sickness);
            }
        } else {
            dayView.setNumberTextColor(Color.BLACK);
        }
// Selected

        if (DateUtil.isSameDay(CalendarDayManager.instance(mContext).getSelectedDate(), date) && isDateSelectionAvaliable) {
            // Selected styling replaces the absence styling. A selected day whose absence type is
            // Unknown gets no selected background.
            if (hasAbsence) {
                CalendarAbsenceType type = CalendarDayManager.instance(mContext).absencePriority(CalendarDayManager.instance(mContext).absenceTypes(dayView.getDate()));
                if (type == CalendarAbsenceType.DayOff) {
                    dayView.setNumberBackground(R.drawable.calendar_style_selected_vacation);
                    dayView.setNumberTextColor(Color.WHITE);
                } else if (type == CalendarAbsenceType.Illness) {
                    dayView.setNumberBackground(R.drawable.calendar_style_selected_sickness);
                    dayView.setNumberTextColor(Color.WHITE);
                }
            } else {
                dayView.setNumberBackground(R.drawable.calendar_style_selected);
                dayView.setNumberTextColor(Color.BLACK);
            }
        }
    }
}
