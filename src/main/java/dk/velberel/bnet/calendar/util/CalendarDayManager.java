/*
 * Caches calendar days fetched over the network, keyed by day string, and answers filtered
 * questions about them for the calendar views. instance() lazily creates one static manager,
 * seeded with every child in the profile. requestDay and requestDayInterval work out which part of
 * the wanted span is not yet fetched and call requestDays. Its response handler merges the days
 * into dictDay, collects absence intervals, widens dateFrom..dateTo, rebuilds the EventDay markers
 * and then notifies the stored listener. Queries such as getItemsForDateWithFilter and
 * getEventDays read only this cache, through the child filter and the hidden-type filter.
 * resetManager drops the cache and any pending request but keeps both filters.
 */
package dk.velberel.bnet.calendar.util;

import android.content.Context;

import com.applandeo.materialcalendarview.EventDay;
import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.models.Child;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.calendar.models.AbsenceDateInterval;
import dk.velberel.bnet.calendar.models.CalendarAbsenceType;
import dk.velberel.bnet.calendar.models.CalendarDay;
import dk.velberel.bnet.calendar.models.CalendarDayManagerListener;
import dk.velberel.bnet.calendar.models.CalendarItemType;
import dk.velberel.bnet.calendar.models.typeitems.AbsenceCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.NBToolbox.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarDayManager {
    /**
     * Created on the first instance() call; since all profile children are added then, the child
     * filter starts with everyone selected.
     */
    private static CalendarDayManager instance;
    /**
     * Replaced on every instance() call, so requestDays builds its request handle from the Context
     * of the most recent caller.
     */
    private Context ctx;
    private VolleyFeedHandles vfh;
    /**
     * Listener for the request in flight; the response and error handlers notify it and then set
     * it to null.
     */
    private CalendarDayManagerListener callback;

    // Time management
    private Date currentDate = new Date();
    /**
     * dateFrom and dateTo bound the span already fetched; both start at construction time and each
     * response stretches them to its earliest and latest day.
     */
    private Date dateFrom = new Date();
    private Date dateTo = new Date();
    /**
     * Used by getItemsForSelectedDateWithFilter, and read by DatePagerAdapter to pick which week
     * each page shows.
     */
    private Date selectedDate = new Date();

    private int autoFetchDays = 120; // Adds to dateRange for unfetched data.

    /**
     * Keyed by DateUtil.dayString(day); only days with at least one item are stored, so a missing
     * key means no items.
     */
    private Map<String, CalendarDay> dictDay = new HashMap<>();
    /**
     * One absence item per day string; a later item for the same day replaces the earlier one.
     */
    private Map<String, AbsenceCalendarItem> dictAbsenceDayMark = new HashMap<>();
    /**
     * One interval per absence item that has a start date; getAbsence scans the whole list on
     * every lookup.
     */
    private List<AbsenceDateInterval> arrAbsenceIntervals = new ArrayList<>();
    /**
     * Item types to hide: a type listed here is dropped from every filtered result, so an empty
     * list hides nothing.
     */
    private List<CalendarItemType> filterItemsActivated = new ArrayList<>();
    /**
     * An item passes the child filter when any of its recipient ids matches the id of a child
     * listed here.
     */
    private List<Child> childrenSelected = new ArrayList<>();

    /**
     * Unfiltered markers, one per cached day; getEventDays rebuilds them only when this list is
     * empty.
     */
    private List<EventDay> eventDaysPremade = new ArrayList<>();

    public static CalendarDayManager instance(Context ctx) {
        if (instance == null) {
            instance = new CalendarDayManager();
            // Seeded only once, when the instance is created; later calls keep whatever filter
            // state exists.
            instance.addFilterChildAsSelected(Profile.getInstance().getChildList());
        }
        instance.ctx = ctx;
        return instance;
    }

    /**
     * Compares every recipient id against every selected child's id; an empty id array or an empty
     * selection gives false.
     */
    private boolean isRecipientInSelectedChildren(int[] recipientIds) {
        Boolean returnValue = false;
        for (Child c : childrenSelected) {
            for (int i : recipientIds) {
                if (i == c.id)
                    returnValue = true;
            }
        }
        return returnValue;
    }

    /**
     * Clears eventDaysPremade and then appends one EventDay per cached day.
     */
    private void buildEventDays() {
        eventDaysPremade.clear();
        for (String key : dictDay.keySet()) {
            CalendarDay calendarDay = dictDay.get(key);
            Calendar cal = Calendar.getInstance();
            cal.setTime(calendarDay.day);
            // Absence days get an icon chosen by absencePriority. An absence whose types are all
            // Unknown adds no marker at all. Days without absence get the generic month indicator.
            if (isDateAbsence(calendarDay.day)) {
                CalendarAbsenceType absenceType = absencePriority(absenceTypes(calendarDay.day));
                if (absenceType == CalendarAbsenceType.DayOff) {
                    EventDay day = new EventDay(cal, R.drawable.calendar_icon_vacation);
                    eventDaysPremade.add(day);
                } else if (absenceType == CalendarAbsenceType.Illness) {
                    EventDay day = new EventDay(cal, R.drawable.calendar_icon_sickness);
                    eventDaysPremade.add(day);
                }

            } else {
                EventDay day = new EventDay(cal, R.drawable.calendar_month_event_indicator);
                eventDaysPremade.add(day);
            }
        }
    }

    /* ----[KEY DATA-BASE MANAGEMENT]----------------------------------------------------------- */

    private boolean doesDateHasFilteredItems(Date date){
        // Applies both the child and the type filter, so a marker survives only if some visible
        // item remains on its day.
        return getItemsForDateWithFilter(date).size() > 0;
    }

    private List<EventDay> filterEventDays(List<EventDay> eDays){
        List<EventDay> filteredEdays = new ArrayList<>();
        for (EventDay eDay : eDays) {
            // The marker's Calendar time is turned back into a day key by getItemsForDate via
            // DateUtil.dayString.
            if(doesDateHasFilteredItems(eDay.getCalendar().getTime())){
                filteredEdays.add(eDay);
            }
        }
        return filteredEdays;
    }

    private List<AbsenceDateInterval> getAbsence(Date date) {
        List<AbsenceDateInterval> arr = new ArrayList<>();
        for (AbsenceDateInterval di : arrAbsenceIntervals) {
            if (di.isDateInInterval(date)) {
                // contains relies on AbsenceDateInterval's equals, so an interval counts as a
                // duplicate only if equals says so.
                if (!arr.contains(di))
                    arr.add(di);
            }
        }
        return arr;
    }

    /**
     * Null date gives null and an uncached day gives a new empty list. A cached day gives its own
     * calendarItems list, not a copy.
     */
    private List<BaseCalendarItem> getItemsForDate(Date date) {
        if (date != null) {
            String displayDate = DateUtil.dayString(date);
            CalendarDay da = dictDay.get(displayDate);
            if (da != null) {
                if (da.calendarItems != null)
                    return da.calendarItems;
            }
        } else {
            return null;
        }
        return new ArrayList<>();
    }

    /**
     * Same lookup as getItemsForDate, but for the selectedDate field.
     */
    private List<BaseCalendarItem> getItemsForSelectedDate() {
        if (selectedDate != null) {
            String displayDate = DateUtil.dayString(selectedDate);
            CalendarDay da = dictDay.get(displayDate);
            if (da != null) {
                if (da.calendarItems != null)
                    return da.calendarItems;
            }
        } else {
            return null;
        }
        return new ArrayList<>();
    }

    /* ----[MAIN METHODS]----------------------------------------------------------------------- */

    public CalendarAbsenceType absencePriority(List<CalendarAbsenceType> types) {
        // Priority is Illness over DayOff over Unknown: [DayOff, Illness] gives Illness, [DayOff]
        // gives DayOff, and an empty list gives Unknown.
        CalendarAbsenceType highestAbsenceType = CalendarAbsenceType.Illness;
        if (types.contains(CalendarAbsenceType.Illness)) {
            highestAbsenceType = CalendarAbsenceType.Illness;
        } else if (types.contains(CalendarAbsenceType.DayOff)) {
            highestAbsenceType = CalendarAbsenceType.DayOff;
        } else {
            highestAbsenceType = CalendarAbsenceType.Unknown;
        }
        return highestAbsenceType;
    }

    /**
     * Collects the distinct absence types of all intervals covering the date, in the order they
     * are first met.
     */
    public List<CalendarAbsenceType> absenceTypes(Date date) {
        List<AbsenceDateInterval> absencesDates = getAbsence(date);
        List<CalendarAbsenceType> types = new ArrayList<>();
        for (AbsenceDateInterval abDate : absencesDates) {
            if (!types.contains(abDate.getAbsenceType()))
                types.add(abDate.getAbsenceType());
        }
        return types;
    }

    public void addFilterChildAsSelected(Child c) {
        childrenSelected.add(c);
    }

    public void addFilterChildAsSelected(List<Child> c) {
        childrenSelected.addAll(c);
    }

    /**
     * Index of the child in a picker. With more than one selected child it is 0. With one selected
     * child it is the profile index, plus 1 when the profile has several children: profile [A,B,C]
     * with only B selected gives 1+1=2.
     */
    public int childFilterIndexToShow(){
        if(childrenSelected.size() > 1){
            return 0;
        }else if(childrenSelected.size() == 1){
            int indexStarter = 0;
            if(Profile.getInstance().getChildList().size() > 1){
                indexStarter = 1;
            }
            int index = Profile.getInstance().getChildList().indexOf(childrenSelected.get(0)) + indexStarter;
            return index;
        }
        return 0;
    }

    public void clearFilterChildred() {
        childrenSelected.clear();
    }

    public void clearTypeFilter() {
        filterItemsActivated.clear();
    }

    public List<EventDay> getEventDays() {
        // The filters run on every call, so toggling a filter changes the result without
        // rebuilding the markers.
        if (eventDaysPremade != null && eventDaysPremade.size() > 0) {
            return filterEventDays(eventDaysPremade);
        } else {
            buildEventDays();
            return filterEventDays(eventDaysPremade);
        }
    }

    public List<BaseCalendarItem> getItemsForCurrentDateWithFilter() {
        return getItemsForDateWithFilter(currentDate);
    }

    public List<BaseCalendarItem> getItemsForDateWithFilter(Date date) {
        List<BaseCalendarItem> items = getItemsForDate(date);
        List<BaseCalendarItem> finalItems = new ArrayList<>();
        for (BaseCalendarItem calendarItem : items) {

            // Keeps items that pass both filters. InstitutionHoliday items are inserted at the
            // front, so several of them end up in reverse order of appearance before all other
            // items.
            if (isRecipientInSelectedChildren(calendarItem.getRecipientIds()) && !filterItemsActivated.contains(calendarItem.itemType)) {
                if(calendarItem.itemType == CalendarItemType.InstitutionHoliday){
                    finalItems.add(0,calendarItem);
                }
                else{
                    finalItems.add(calendarItem);
                }
            }

        }
        return finalItems;
    }

    /**
     * Per-date filtered lists are joined in the order of the dates.
     */
    public List<BaseCalendarItem> getItemsForDatesWithFilter(List<Date> dates) {
        List<BaseCalendarItem> result = new ArrayList<>();
        for (Date date : dates) {
            List<BaseCalendarItem> items = getItemsForDateWithFilter(date);
            result.addAll(items);
        }
        return result;
    }

    public List<BaseCalendarItem> getItemsForSelectedDateWithFilter() {
        return getItemsForDateWithFilter(selectedDate);
    }

    public Date getSelectedDate(){
        return selectedDate;
    }

    public boolean hasDateAnyCalendarItems(Date date) {
        List<BaseCalendarItem> calendarItems = getItemsForDateWithFilter(date);
        if (calendarItems != null && calendarItems.size() > 0)
            return true;
        return false;
    }

    public boolean hasDateBeenCached(Date d) {
        return DateUtil.isDateInInterval(d, dateFrom, dateTo);
    }

    public boolean hasDateIntervalBeenCached(Date fd, Date td) {
        boolean doFDHasBeenFetched = hasDateBeenCached(fd);
        boolean doTDHasBeenFetched = hasDateBeenCached(td);
        // Only the two endpoints are checked; everything between them is covered because
        // dateFrom..dateTo is one span.
        if (doFDHasBeenFetched && doTDHasBeenFetched)
            return true;
        return false;
    }

    public boolean isAnyFilterActive() {
        // The child filter counts as active whenever the selected count differs from the profile's
        // child count; which children are selected is not compared.
        boolean isChildrenFilterActive = Profile.getInstance().childList.size() != childrenSelected.size();
        if (isChildrenFilterActive || filterItemsActivated.size() > 0)
            return true;
        return false;
    }

    public boolean isDateAbsence(Date date) {
        List<AbsenceDateInterval> absences = getAbsence(date);
        if (absences.size() > 0) {
            return true;
        }

        return false;
    }

    public boolean isFilterTypeActivated(CalendarItemType filterType){
        if(filterItemsActivated.contains(filterType))
            return true;
        return false;
    }

    /**
     * vfh is non-null from the start of requestDays until its response or error handler runs, or
     * until resetManager.
     */
    public boolean isRequesting() {
        if (vfh != null)
            return true;
        return false;
    }

    public void requestDay(Date d, CalendarDayManagerListener callback) {
        // Stored even when no request starts here, so a request already in flight will notify this
        // newer listener instead.
        this.callback = callback;
        // With autoFetchDays at 120, the fetch window is the cached span padded by 120 days on
        // each side.
        Date fetchFrom = DateUtil.addDays(-autoFetchDays, dateFrom);
        Date fetchTo = DateUtil.addDays(autoFetchDays, dateTo);

        Date today = new Date();
        // A request for today always refetches the whole padded window, even while another request
        // is running.
        if (DateUtil.isSameDay(d, today)) {
            requestDays(fetchFrom, fetchTo);
        } else if (!isRequesting()) {
            if (d.after(dateTo) && d.before(dateFrom)) {
                requestDays(fetchFrom, fetchTo);
            } else if (d.after(dateTo)) {
                // Fetches only the padded part past dateTo, from dateTo to 120 days beyond it; the
                // branch below does the same before dateFrom.
                requestDays(dateTo, fetchTo);
            } else if (d.before(dateFrom)) {
                requestDays(fetchFrom, dateFrom);
            } else {
                // The date is already covered, so the listener is notified at once and callback is
                // left set.
                callback.requestedCalendarContentReady();
            }
        }
    }

    /**
     * Unlike requestDay, this fetches exactly the missing edge without padding, and does nothing
     * while another request is running.
     */
    public void requestDayInterval(Date fd, Date td, CalendarDayManagerListener cb) {
        callback = cb;
        if (!isRequesting()) {
            if (!hasDateBeenCached(fd) && !hasDateBeenCached(td)) {
                requestDays(fd, td);
            } else if (!hasDateBeenCached(fd)) {
                requestDays(fd, dateFrom);
            } else if (!hasDateBeenCached(td)) {
                requestDays(dateTo, td);
            } else {
                cb.requestedCalendarContentReady();
            }
        }
    }

    /* ----[AUXILIARY METHODS]------------------------------------------------------------------ */

    private void requestDays(Date fd, Date td) {
        // A fresh handle per request; storing it makes isRequesting true until a handler clears
        // it.
        vfh = new VolleyFeedHandles(ctx);
        vfh.getCalendarData(DateUtil.dayString(fd), DateUtil.dayString(td), new OnRequestListener<CalendarDay[]>() {
            @Override
            public void onError(String message, int code, byte[] response) {
                // On failure the listener is told, and the cache and cached span stay as they
                // were.
                if (callback != null)
                    callback.requestedCalendarContentFailed();
                callback = null;
                vfh = null;
            }

            @Override
            public void onRequestResponse(CalendarDay[] calendarItems) {
                for (CalendarDay day : calendarItems) {
                    for (BaseCalendarItem item : day.calendarItems) {
                        if (item.itemType == CalendarItemType.Absence) {
                            // The cast relies on every item of type Absence being an
                            // AbsenceCalendarItem.
                            AbsenceCalendarItem itemAbsence = (AbsenceCalendarItem) item;
                            setupAbsence(itemAbsence, day.day);
                        }
                    }
                    // Days with no items are not stored but still widen the cached span below, so
                    // they count as fetched.
                    if (day.calendarItems.size() > 0) {
                        String dateStr = DateUtil.dayString(day.day);
                        dictDay.put(dateStr, day);
                    }

                    if (day.day.after(dateTo))
                        dateTo = day.day;
                    if (day.day.before(dateFrom))
                        dateFrom = day.day;
                }
                // Markers are rebuilt before the listener runs, so getEventDays called from the
                // listener already sees the new days.
                rebuildEventDays(CalendarDayManager.this);
                if (callback != null)
                    callback.requestedCalendarContentReady();
                callback = null;
                vfh = null;
            }
        });

    }

    private void setupAbsence(AbsenceCalendarItem item, Date date) {
        String keyForDict = DateUtil.dayString(date);
        dictAbsenceDayMark.put(keyForDict, item);
        if (item.startDate != null) {
            // An interval is made only when startDate is set; endDate is passed on as it is, null
            // included.
            AbsenceDateInterval dateInterval = new AbsenceDateInterval(item.startDate, item.endDate, item.AbsenceType);
            arrAbsenceIntervals.add(dateInterval);
        }
    }

    /**
     * These static helpers let other code reach the manager's private state and steps directly,
     * with no checks.
     */
    public static void applyAbsence(CalendarDayManager man, AbsenceCalendarItem absenceItem, Date day) {
        man.setupAbsence(absenceItem, day);
    }

    public static void setDateFrom(CalendarDayManager man, Date date) {
        man.dateFrom = date;
    }

    public static void setDateTo(CalendarDayManager man, Date date) {
        man.dateTo = date;
    }

    /**
     * Cancels by the "getCalendarData" tag. The child and type filters survive a reset.
     */
    public void resetManager(){
        if(vfh != null)
            vfh.cancelRequest("getCalendarData");
        vfh = null;
        callback = null;
        dateFrom = new Date();
        dateTo = new Date();
        // New objects are created rather than clearing the old ones, so a map handed out earlier
        // by getDictDay keeps its old contents.
        dictDay = new HashMap<>();
        dictAbsenceDayMark = new HashMap<>();
        arrAbsenceIntervals = new ArrayList<>();
        eventDaysPremade = new ArrayList<>();
        selectedDate = new Date();
        currentDate = new Date();
    }

    public void setCurrentDate(Date toDate){
        currentDate = toDate;
    }

    public void setSelectedDate(Date toDate){
        selectedDate = toDate;
    }

    /**
     * Each call flips the type between hidden and shown.
     */
    public void toggleFilterType(CalendarItemType calendarItemType) {
        if (filterItemsActivated.contains(calendarItemType)) {
            filterItemsActivated.remove(calendarItemType);
        } else {
            filterItemsActivated.add(calendarItemType);
        }
    }

    public static CalendarDayManagerListener getCallback(CalendarDayManager man) {
        return man.callback;
    }

    public static Date getDateFrom(CalendarDayManager man) {
        return man.dateFrom;
    }

    public static Date getDateTo(CalendarDayManager man) {
        return man.dateTo;
    }

    public static Map getDictDay(CalendarDayManager man) {
        return man.dictDay;
    }

    public static void clearCallback(CalendarDayManager man) {
        man.callback = null;
    }

    public static void clearVfh(CalendarDayManager man) {
        man.vfh = null;
    }

    public static void rebuildEventDays(CalendarDayManager man) {
        man.buildEventDays();
    }

    /**
     * Variant that has no listener argument and skips the today and isRequesting checks. It uses
     * the stored callback, which must already be set; in the cached case it notifies that listener
     * and then clears it.
     */
    private void requestDay(Date d) {
        Date fetchFrom = DateUtil.addDays(-autoFetchDays, dateFrom);
        Date fetchTo = DateUtil.addDays(autoFetchDays, dateTo);

        if (d.after(dateTo) && d.before(dateFrom)) {
            requestDays(fetchFrom, fetchTo);
        } else if (d.after(dateTo)) {
            requestDays(dateTo, fetchTo);
        } else if (d.before(dateFrom)) {
            requestDays(fetchFrom, dateFrom);
        } else {
            this.callback.requestedCalendarContentReady();
            this.callback = null;
        }
    }

}
