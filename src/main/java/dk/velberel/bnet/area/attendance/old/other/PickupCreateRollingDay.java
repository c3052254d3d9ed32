/*
 * A per-weekday row view for editing a child's pickup arrangement: the pickup type, who or what
 * collects the child (a person, a bus or an afternoon activity), the arrive and leave times, and a
 * comment. The pickup, bus and activity lists are read once from the AttendanceManager singleton
 * when the view is constructed. A caller must first call init (for a weekday) or
 * setupViewAsOverride (for a dated day), then setData to load a stored ScheduleDays. The caller
 * then reads the result back with getScheduleDay. A single Spinner, pickerupper, is reused for
 * persons, buses and activities by swapping its adapter, and each adapter's listener writes the
 * chosen id into the shared proxyId.
 */
package dk.velberel.bnet.area.attendance.old.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.utils.LocaleUtils;
import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.area.attendance.manager.AttendanceManager;
import dk.velberel.bnet.area.attendance.old.models.BusinessHours;
import dk.velberel.bnet.area.attendance.old.models.PickupDay;
import dk.velberel.bnet.models.GenericPickup;
import dk.velberel.bnet.models.PickupAfternoonActivities;
import dk.velberel.bnet.models.PickupBus;
import dk.velberel.bnet.models.PickupPerson;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.models.schedule.ScheduleDays;
import dk.velberel.bnet.utils.ConfigUtils;
import dk.velberel.bnet.utils.NBToolbox.DateUtil;
import dk.velberel.bnet.utils.NBToolbox.LocalizedDate;
import dk.velberel.bnet.views.CustomTimePickerButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

/**
 * The view stays GONE when no business hours exist for its day, and callers use that visibility as
 * the "no data" signal through getScheduleDay.
 */
public class PickupCreateRollingDay extends RelativeLayout {
    
    /**
     * Taken from the schedule's PickupPersonList at construction and not refreshed later. Index i
     * in this array matches spinner position i, and the spinner has one extra position after the
     * last person.
     */
    private PickupPerson[] mPickuppers;
    private PickupBus[] mPickupBusses;
    private PickupAfternoonActivities[] mPickupAfternoonActivities;

    /**
     * Drives the opening-hours label, the default picker times and the min/max limits on both
     * pickers. A null value hides the whole view.
     */
    private BusinessHours mBusinessHours;
    private TextView name;
    public Spinner typeSpinner;
    public Spinner pickerupper;
    public EditText alternate;
    public CustomTimePickerButton timeArrive;
    public CustomTimePickerButton timeLeave;
    private EditText comment;
    private TextView businessHoursTV;
    /**
     * Weekday value passed to init and handed to Calendar.DAY_OF_WEEK; getScheduleDay converts it
     * to a zero-based DayOfWeek string.
     */
    private int mDay;
    private int mChildId;
    private final Context mContext;

    /**
     * Labels in the same order as the type spinner's adapter. PickupTypeHelper uses it to map
     * between spinner positions and PickupType values, so it must be replaced whenever the type
     * adapter is.
     */
    private LinkedList<String> typeStringList;
    private ArrayAdapter<String> typeAdapter;
    /**
     * The three adapters below are created lazily on first use and then kept, so the option arrays
     * passed on later calls are not applied.
     */
    private ArrayAdapter pickerupperAdapter;
    private ArrayAdapter busAdapter;
    private ArrayAdapter adapterAfternoonActivities;

    /**
     * The day last passed to setData. The type listener uses it to reselect the stored activity
     * when the user switches to the afternoon-activity type.
     */
    private ScheduleDays currentDay;
    /**
     * Id of the selected person, bus or activity, written by whichever pickerupper listener is
     * installed. It is 0 when the "alternative person" entry is chosen, and getScheduleDay copies
     * it into ProxyId.
     */
    public int proxyId;

    /**
     * The lists are fetched before inflating, and setup runs after inflating because it looks up
     * child views of the inflated layout.
     */
    public PickupCreateRollingDay(Context context) {
        super(context);
        mPickuppers = dk.velberel.bnet.area.attendance.manager.AttendanceManager.Companion.getInstance().getSchedule().PickupPersonList;
        mPickupBusses = dk.velberel.bnet.area.attendance.manager.AttendanceManager.Companion.getInstance().getSchedule().BusList;
        mPickupAfternoonActivities = dk.velberel.bnet.area.attendance.manager.AttendanceManager.Companion.getInstance().getAfternoonActivities();
        View.inflate(context, R.layout.pickup_create_rolling_day, this);
        mContext = context;
        setup();
    }

    /**
     * XML-inflation constructor; it loads the same manager data and runs the same setup as the
     * one-argument constructor.
     */
    public PickupCreateRollingDay(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPickuppers = dk.velberel.bnet.area.attendance.manager.AttendanceManager.Companion.getInstance().getSchedule().PickupPersonList;
        mPickupBusses = dk.velberel.bnet.area.attendance.manager.AttendanceManager.Companion.getInstance().getSchedule().BusList;
        mPickupAfternoonActivities = AttendanceManager.Companion.getInstance().getAfternoonActivities();
        View.inflate(context, R.layout.pickup_create_rolling_day, this);
        mContext = context;
        setup();
    }
    
    /**
     * Caches child views and applies text styling only. Spinners, pickers and visibility stay
     * unconfigured until init or setupViewAsOverride runs.
     */
    private void setup() {
        name = findViewById(R.id.pickup_create_rolling_day_name);
        typeSpinner = findViewById(R.id.pickup_create_rolling_day_type);
        pickerupper = findViewById(R.id.pickup_create_rolling_day_pickerupper);
        alternate = findViewById(R.id.pickup_create_rolling_day_alternate);
        timeArrive = findViewById(R.id.pickup_create_rolling_day_time_arrive);
        timeLeave = findViewById(R.id.pickup_create_rolling_day_time_leave);
        comment = findViewById(R.id.pickup_create_rolling_day_comment);
        businessHoursTV = findViewById(R.id.pickup_create_rolling_day_business_hours);
        NBStyle.textView(name, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_colored_backgroound);
        NBStyle.textView(comment, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        NBStyle.textView(businessHoursTV, NBStyle.Weight.light, NBStyle.Size.text_title_medium, NBStyle.Color.text_on_colored_backgroound);
        NBStyle.textView(alternate, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);

    }

    /**
     * mChildId must be stored before initTypeSpinner because getRelevantAdapterStrings looks the
     * child up by that id to decide which type labels to offer.
     */
    private void afterInitSetup(int day, int childId){
        mDay = day;
        mChildId = childId;
        // A null result means the institution has no hours for this weekday, and the view is later
        // set to GONE.
        mBusinessHours =  AttendanceManager.Companion.getInstance().getBusinessHours(mDay);

        Calendar calendar = Calendar.getInstance(Config.locale);
        // DAY_OF_WEEK uses Calendar's constants, so a day of 2 gives Monday of the current week.
        // Only the weekday name is used from this calendar.
        calendar.set(Calendar.DAY_OF_WEEK, day);
        // The first letter is upper-cased, so "monday" becomes "Monday". The day is set on a
        // Calendar using Config.locale; the name is in the app's chosen language.
        String strDay = new SimpleDateFormat("EEEE", LocaleUtils.getAppLocale()).format(calendar.getTime());
        String postFix = strDay.substring(0, 1).toUpperCase() + strDay.substring(1);

        name.setText(postFix);
        initTypeSpinner();

        // The string resource is a format with two placeholders, filled with the open and close
        // times. A missing side becomes an empty string rather than failing.
        if (mBusinessHours != null){
            String open = getContext().getString(R.string.attendance_pickup_person_open_between);
            String startTime = mBusinessHours.getOpen() != null ? mBusinessHours.getOpen().toString() : "";
            String endTime = mBusinessHours.getClose() != null ? mBusinessHours.getClose().toString() : "";
            open = String.format(open,startTime,endTime);
            businessHoursTV.setText(open);
        }

        // Builds today's date with the closing hour and minute. The seconds and milliseconds keep
        // the current time's values, and only the hour and minute are overwritten.
        Calendar endCalendar = null;
        if (mBusinessHours != null && mBusinessHours.getClose() != null){
            endCalendar = Calendar.getInstance(Config.locale);
            endCalendar.set(Calendar.HOUR_OF_DAY,mBusinessHours.getClose().getHour());
            endCalendar.set(Calendar.MINUTE,mBusinessHours.getClose().getMinute());
        }

        Calendar startCalendar = null;
        if (mBusinessHours != null && mBusinessHours.getOpen() != null){
            startCalendar = Calendar.getInstance(Config.locale);
            startCalendar.set(Calendar.HOUR_OF_DAY,mBusinessHours.getOpen().getHour());
            startCalendar.set(Calendar.MINUTE,mBusinessHours.getOpen().getMinute());
        }

        // If no hours are known, both pickers default to the current moment.
        Date start = startCalendar != null ?  startCalendar.getTime() : new Date();
        Date end = endCalendar != null ? endCalendar.getTime() : new Date();


        // The boolean differs between the two pickers here (true for arrive, false for leave),
        // while setupViewAsOverride passes false to both.
        timeArrive.init(getResources().getString(R.string.attendance_pickup_person_check_in),start,true);
        timeLeave.init(getResources().getString(R.string.attendance_pickup_person_check_out),end,false);

        // Min and max limits are applied to both pickers, so neither time can be picked outside
        // opening hours. For example, with hours 07:00–17:00 the leave picker cannot go past
        // 17:00.
        if (mBusinessHours != null){
            setVisibility(VISIBLE);
            if (mBusinessHours.getOpen() != null){
                timeArrive.setMinimumTime(mBusinessHours.getOpen().getHour(),mBusinessHours.getOpen().getMinute());
                timeLeave.setMinimumTime(mBusinessHours.getOpen().getHour(),mBusinessHours.getOpen().getMinute());
            }
            if (mBusinessHours.getClose() != null){
                timeArrive.setMaximumTime(mBusinessHours.getClose().getHour(),mBusinessHours.getClose().getMinute());
                timeLeave.setMaximumTime(mBusinessHours.getClose().getHour(),mBusinessHours.getClose().getMinute());
            }
        } else{
            setVisibility(GONE);
        }

        // setup pickupperadapter
        initPickerSpinner(getPickupperNames());

        // Children with the contract-hours feature get read-only pickers and no change listeners,
        // so the arrive-before-leave check below runs only for editable pickers.
        if (!Profile.getInstance().doesChildHasAccess(childId, ConfigUtils.CustomerFeatureType.CONTRACT_HOURS)) {
            // Unlock editing of the timepickers
            timeArrive.setPickerSelectable(true);
            timeLeave.setPickerSelectable(true);
            timeArrive.setOnDateChangeListener((previousTime, dateToSet) -> onArriveChanged(previousTime, dateToSet));
            timeLeave.setOnDateChangeListener((previousTime, dateToSet) -> onLeaveChanged(previousTime, dateToSet));
        } else {
            // Lock editing of the timepickers
            timeArrive.setPickerSelectable(false);
            timeLeave.setPickerSelectable(false);
        }
    }

    /**
     * Installs the person adapter on the shared spinner and re-enables it, because
     * initAfternoonActivitySpinner may have disabled it. The spinner's listener is replaced on
     * every call.
     */
    private void initPickerSpinner(String[] pickerupperOptions){
        pickerupper.setEnabled(true);
        // The adapter is built only once, so later calls reuse the first option array.
        if (pickerupperAdapter == null){
            pickerupperAdapter = new ArrayAdapter(mContext,R.layout.single_line_spinner_item, pickerupperOptions){

                @NonNull
                @Override
                public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                    TextView spinnerTextView = (TextView) super.getView(position, convertView, parent);
                    NBStyle.textView(spinnerTextView, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
                    return spinnerTextView;
                }

                @Override
                public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                    TextView spinnerTextView = (TextView) super.getView(position, convertView, parent);
                    NBStyle.textView(spinnerTextView, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
                    return spinnerTextView;
                }
            };
        }

        pickerupper.setAdapter(pickerupperAdapter);

        pickerupper.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The last position is the "alternative person" entry added by getPickupperNames,
                // and only that entry shows the free-text field. For example, with 3 persons,
                // position 3 shows the field.
                alternate.setVisibility(position==pickerupperAdapter.getCount()-1?VISIBLE:GONE);
                // Position equal to the person count is the alternative entry, which stores 0. For
                // example, with 3 persons, positions 0–2 give that person's id and position 3
                // gives 0.
                proxyId = pickerupper.getSelectedItemPosition() == mPickuppers.length ? 0 : mPickuppers[pickerupper.getSelectedItemPosition()].getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Swaps the shared spinner to the bus list. The bus listener never touches the alternate
     * field, so setVisibilityBus hides it instead.
     */
    private void initBusSpinner(String[] strings ){
        pickerupper.setEnabled(true);
        if (busAdapter == null){
            busAdapter = new ArrayAdapter(mContext,R.layout.single_line_spinner_item, strings){

                @NonNull
                @Override
                public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                    TextView spinnerTextView = (TextView) super.getView(position, convertView, parent);
                    NBStyle.textView(spinnerTextView, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
                    return spinnerTextView;
                }

                @Override
                public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                    TextView spinnerTextView = (TextView) super.getView(position, convertView, parent);
                    NBStyle.textView(spinnerTextView, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
                    return spinnerTextView;
                }
            };
        }
        // Replacing the adapter and listener here means proxyId from now on reflects bus ids until
        // another init*Spinner call swaps them back.
        pickerupper.setAdapter(busAdapter);
        pickerupper.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                proxyId = pickerupper.getSelectedItemPosition() == mPickupBusses.length ? 0 :  mPickupBusses[pickerupper.getSelectedItemPosition()].getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Unlike the person and bus variants, this does not re-enable the spinner first, so it only
     * ends up enabled if it was enabled before the call.
     */
    private void initAfternoonActivitySpinner(String[] strings ){
        if (adapterAfternoonActivities == null){
            adapterAfternoonActivities = new ArrayAdapter(mContext,R.layout.single_line_spinner_item, strings){

                @NonNull
                @Override
                public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                    TextView spinnerTextView = (TextView) super.getView(position, convertView, parent);
                    NBStyle.textView(spinnerTextView, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
                    return spinnerTextView;
                }

                @Override
                public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                    TextView spinnerTextView = (TextView) super.getView(position, convertView, parent);
                    NBStyle.textView(spinnerTextView, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
                    return spinnerTextView;
                }
            };
        }
        pickerupper.setAdapter(adapterAfternoonActivities);
        pickerupper.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                proxyId = pickerupper.getSelectedItemPosition() == mPickupAfternoonActivities.length ? 0 :  mPickupAfternoonActivities[pickerupper.getSelectedItemPosition()].getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // When the manager disallows changes, the activity spinner is shown but locked.
        // setAfternoonActivities then selects the contract's activity for display.
        Boolean disableChangingAfternoonActivities = !AttendanceManager.Companion.getInstance().getAllowChangingAfternoonActivities();

        if ( disableChangingAfternoonActivities ) {
            pickerupper.setEnabled(false);
        }
    }

    /**
     * Builds a fresh type adapter every call. getRelevantAdapterStrings updates typeStringList in
     * the same step, so both stay in the same order.
     */
    private void initTypeSpinner(){
        String[] typeOptions = getResources().getStringArray(R.array.pickup_types);
        typeOptions = getRelevantAdapterStrings(typeOptions);

        typeAdapter = new ArrayAdapter<String>(mContext, R.layout.single_line_spinner_item, typeOptions){
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                TextView spinnerTextView = (TextView) super.getView(position, convertView, parent);
                NBStyle.textView(spinnerTextView, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
                return spinnerTextView;
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                TextView spinnerTextView = (TextView) super.getView(position, convertView, parent);
                NBStyle.textView(spinnerTextView, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
                return spinnerTextView;
            }
        };

        // One object serves as both listeners so that a touch can mark the next selection as
        // user-made. Programmatic setSelection calls made without a touch are ignored.
        TypeSpinnerInteractionListener listener = new TypeSpinnerInteractionListener();

        typeSpinner.setAdapter(typeAdapter);
        typeSpinner.setOnItemSelectedListener(listener);
        typeSpinner.setOnTouchListener(listener);
    }

    /**
     * Filters the pickup type labels for the current child and stores the result in
     * typeStringList. For example, a Child-type child with no buses and two activities gets
     * [PickUp, afternoon activity, none].
     */
    private String[] getRelevantAdapterStrings(String[] typeOptions){
        ArrayList<String> typeList = new ArrayList<>();

        String pickupString = getResources().getString(R.string.PickUp);
        final String busString = getResources().getString(R.string.attendance_pickup_person_bus);
        final String afternoonActivityString = getResources().getString(R.string.attendance_pickup_person_afternoonactivity);
        final String noneString = getResources().getString(R.string.attendance_pickup_person_none);


        // Starts from the full resource array. The non-Child branch below edits this copy, while
        // the Child branch replaces it.
        typeStringList = new LinkedList<>(Arrays.asList(typeOptions));

        // Child-type children get a fixed, rebuilt list of at most four labels. The bus and
        // activity labels appear only when those lists are non-empty.
        if (Profile.getInstance().getChildById(mChildId).Type == Child.ChildType.Child){
            typeList.add(pickupString);
            if (mPickupBusses!= null && mPickupBusses.length>0){typeList.add(busString);}
            if (mPickupAfternoonActivities!= null && mPickupAfternoonActivities.length>0){typeList.add(afternoonActivityString);}
            typeList.add(noneString);
            typeStringList = new LinkedList<>(typeList);
            return typeStringList.toArray(new String[typeStringList.size()]);
        }else{
            // Other child types keep every label from the resource array, minus the bus or
            // activity label when that list is null or empty. LinkedList.remove drops only the
            // first matching label.
            if (mPickupBusses == null || mPickupBusses.length == 0){ typeStringList.remove(getResources().getString(R.string.attendance_pickup_person_bus));}
            if (mPickupAfternoonActivities == null || mPickupAfternoonActivities.length == 0){ typeStringList.remove(getResources().getString(R.string.attendance_pickup_person_afternoonactivity));}
            return typeStringList.toArray(new String[typeStringList.size()]);
        }
    }

    /**
     * Returns one more name than there are persons. For example, 2 persons give [name0, name1,
     * alternative]; the last slot is what the spinner listeners and getScheduleDay treat as the
     * alternative entry.
     */
    private String[] getPickupperNames(){
        String[] names = new String[mPickuppers.length + 1];
        for (int i = 0; i < mPickuppers.length; i++) {
            names[i] = mPickuppers[i].Name;
        }
        // Even with no persons the array has length 1, so the spinner always offers the
        // alternative entry.
        names[names.length - 1] = getResources().getString(R.string.pickup_alternative_person);
        return names;
    }

    /**
     * Returns exactly one name per bus, with no extra entry, so bus positions map one to one onto
     * mPickupBusses.
     */
    private String[] getBusNames(){
        String[] names = new String[mPickupBusses.length];
        for (int i = 0; i < mPickupBusses.length; i++) {
            names[i] = mPickupBusses[i].Name;
        }
        return names;
    }

    /**
     * Returns one name per activity, in array order, matching the positions the activity listener
     * indexes into.
     */
    private String[] getAfternoonActivitiesNames(){
        String[] names = new String[mPickupAfternoonActivities.length];
        for (int i = 0; i < mPickupAfternoonActivities.length; i++) {
            names[i] = mPickupAfternoonActivities[i].Name;
        }
        return names;
    }

    /**
     * Runs after the arrive picker changes. compareTimes > 0 means the arrival is later than the
     * leave time.
     */
    private void onArriveChanged(Date previousTime, Date dateToSet){
        Date from = timeArrive.getDate();
        Date to = timeLeave.getDate();
        if (from == null || to == null)return;

        // The toast names the other picker through its hint. The arrive picker is then set to the
        // listener's dateToSet argument.
        if (DateUtil.compareTimes(from,to) > 0){
            String s = String.format(getResources().getString(R.string.from_is_after_to_date),timeLeave.getHint());
            Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
            timeArrive.setDate(dateToSet);
        }
    }

    private void onLeaveChanged(Date previousTime, Date dateToSet){
        Date from = timeArrive.getDate();
        Date to = timeLeave.getDate();
        if (to == null || from == null)return;

        if (DateUtil.compareTimes(from,to) > 0){
            String s = String.format(getResources().getString(R.string.from_is_after_to_date),timeArrive.getHint());
            Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
            timeLeave.setDate(dateToSet);
        }
    }

    /**
     * Used by setupViewAsOverride instead of onArriveChanged. The check is the same: if arrival is
     * after leave, it shows a toast and resets the arrive picker to dateToSet.
     */
    private void onArriveChangedOverride(Date previousTime, Date dateToSet){
        Date from = timeArrive.getDate();
        Date to = timeLeave.getDate();
        if (from == null || to == null)return;

        if (DateUtil.compareTimes(from,to) > 0){
            String s = String.format(getResources().getString(R.string.from_is_after_to_date),timeLeave.getHint());
            Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
            timeArrive.setDate(dateToSet);
        }
    }

    /**
     * Override counterpart of onLeaveChanged. If the arrival is after the new leave time, it shows
     * a toast naming the arrive picker and sets the leave picker to dateToSet.
     */
    private void onLeaveChangedOverride(Date previousTime, Date dateToSet){
        Date from = timeArrive.getDate();
        Date to = timeLeave.getDate();
        if (to == null || from == null)return;

        if (DateUtil.compareTimes(from,to) > 0){
            String s = String.format(getResources().getString(R.string.from_is_after_to_date),timeArrive.getHint());
            Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
            timeLeave.setDate(dateToSet);
        }
    }

    /**
     * Replaces the type choices with a single entry and resets typeStringList to match, so
     * PickupTypeHelper lookups see only that one label. This adapter gets no custom styling.
     */
    private void setTypeSpinnerAsNone(){
        // Takes the fifth entry of pickup_types, so the array must hold at least five items or
        // this throws ArrayIndexOutOfBoundsException.
        String none = getResources().getStringArray(R.array.pickup_types)[4];
        String[] strings = new String[]{none};
        typeStringList = new LinkedList<>(Arrays.asList(strings));

        typeAdapter = new ArrayAdapter<String>(mContext, R.layout.single_line_spinner_item, strings);
        typeSpinner.setAdapter(typeAdapter);
    }

    /**
     * Linear search by id. An unknown id gives an empty string, which the callers then look up in
     * the adapter.
     */
    private String getBusName(int id){
        for (GenericPickup bus : mPickupBusses) {
            if (bus.Id == id){return bus.Name;}
        }
        return "";
    }

    /**
     * Same lookup over afternoon activities. An empty string comes back when no activity has the
     * id.
     */
    private String getAfternoonActivityName(int id){
        for (GenericPickup activity : mPickupAfternoonActivities) {
            if (activity.Id == id){return activity.Name;}
        }
        return "";
    }

    /**
     * Returns the person's name, or an empty string if none has the id. setPickeruppers falls back
     * to the first entry when the adapter has no matching name.
     */
    private String getPickupperName(int id){
        for (GenericPickup pickupper : mPickuppers) {
            if (pickupper.getId() == id){return pickupper.Name;}
        }
        return "";
    }

    /**
     * The "none" type shows only the type spinner and the labels. Pickers, picker spinner, comment
     * and alternate field are all hidden.
     */
    private void setVisibilityNone(){
        pickerupper.setVisibility(View.GONE);
        timeArrive.setVisibility(View.GONE);
        timeLeave.setVisibility(View.GONE);
        comment.setVisibility(View.GONE);
        alternate.setVisibility(GONE);
    }

    /**
     * Used by the type listener for types other than pickup, bus, activity and none. It keeps the
     * times and comment but hides the person spinner.
     */
    private void setVisibilityOther(){
        pickerupper.setVisibility(View.GONE);
        alternate.setVisibility(GONE);
        timeArrive.setVisibility(View.VISIBLE);
        timeLeave.setVisibility(View.VISIBLE);
        comment.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the alternate field untouched, so its visibility is decided by the person spinner's
     * listener, which shows it only on the last entry.
     */
    private void setVisibilityPickup(){
        pickerupper.setVisibility(View.VISIBLE);
        timeArrive.setVisibility(View.VISIBLE);
        timeLeave.setVisibility(View.VISIBLE);
        comment.setVisibility(View.VISIBLE);
    }

    private void setVisibilityBus(){
        pickerupper.setVisibility(View.VISIBLE);
        alternate.setVisibility(GONE);
        timeArrive.setVisibility(View.VISIBLE);
        timeLeave.setVisibility(View.VISIBLE);
        comment.setVisibility(View.VISIBLE);
    }

    private void setVisibilityAfternoonActivities(){
        pickerupper.setVisibility(View.VISIBLE);
        alternate.setVisibility(GONE);
        timeArrive.setVisibility(View.VISIBLE);
        timeLeave.setVisibility(View.VISIBLE);
        comment.setVisibility(View.VISIBLE);
    }

    /**
     * Selects the stored person on the spinner. It relies on pickerupperAdapter already existing,
     * which init or setupViewAsOverride ensures through initPickerSpinner.
     */
    private void setPickeruppers(ScheduleDays day){
        String[] strings = getPickupperNames();
        // A stored free-text name means the alternative entry, which is always the last position.
        if (day.Alternate !=null && !day.Alternate.isEmpty()){
            pickerupper.setSelection(strings.length-1);
        }else{
            // The position is found by matching the person's name. Two persons with the same name
            // resolve to the first one in the adapter.
            int position = pickerupperAdapter.getPosition(getPickupperName(day.ProxyId));

            if (position != -1){
                if (day.ProxyId == 0){
                    position = pickerupper.getChildCount() - 1;
                }
                pickerupper.setSelection(position);
            }else{
                pickerupper.setSelection(0);
            }
        }
    }

    /**
     * Swaps in the bus adapter, then selects the stored bus by name. An unknown ProxyId selects
     * position 0.
     */
    private void setBusses(ScheduleDays day){
        String[] strings = getBusNames();
        initBusSpinner(strings);
        int position = busAdapter.getPosition(getBusName(day.ProxyId));

        if (position != -1){
            if (day.ProxyId == 0){
                position = pickerupper.getChildCount() - 1;
            }
            pickerupper.setSelection(position);
        }else{
            pickerupper.setSelection(0);
        }
    }

    /**
     * Shows the activity list and selects an entry. It accepts a null day, in which case position
     * 0 is selected.
     */
    private void setAfternoonActivities(ScheduleDays day){
        String[] strings = getAfternoonActivitiesNames();
        initAfternoonActivitySpinner(strings);

        Boolean disableChangingAfternoonActivities = !AttendanceManager.Companion.getInstance().getAllowChangingAfternoonActivities();

        // When changes are locked, the contract's activity (ContractValues) takes precedence over
        // the day's own ProxyId, but only if the contract day is of the activity type.
        if ( disableChangingAfternoonActivities && day != null) {
            ScheduleDays overrideDay = day.ContractValues;
            if (overrideDay != null && overrideDay.Type == ScheduleDays.PickupType.AfternoonActivity) {
                int position = adapterAfternoonActivities.getPosition(getAfternoonActivityName(overrideDay.ProxyId));
                if (position !=-1){
                    if (overrideDay.ProxyId == 0){
                        position = pickerupper.getChildCount() - 1;
                    }
                    pickerupper.setSelection(position);
                }else{
                    pickerupper.setSelection(0);
                }
                return;
            }
        }

        // A null day yields -1, which falls through to selecting the first activity.
        int position = day != null ? adapterAfternoonActivities.getPosition(getAfternoonActivityName(day.ProxyId)) : -1;

        if (position != -1){
            if (day.ProxyId == 0){
                position = pickerupper.getChildCount() - 1;
            }
            pickerupper.setSelection(position);
        }else{
            pickerupper.setSelection(0);
        }
    }

    // INTERFACE FUNCTIONS

    public class TypeSpinnerInteractionListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        /**
         * Set by onTouch and cleared after one handled selection, so only the first selection
         * following a touch changes the row layout.
         */
        boolean userSelect = false;

        private TypeSpinnerInteractionListener() {}

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Without this flag, the setSelection calls in setData would also fire here and
            // rebuild spinners over the loaded data.
            if (userSelect){
                // Each label is resolved to its current position. getPosition returns -1 for a
                // label that the child's filtered list lacks, and that never equals a real
                // position.
                if (position == typeAdapter.getPosition(getResources().getString(R.string.PickUp))){
                    initPickerSpinner(getPickupperNames());
                    setVisibilityPickup();
                }else if (position == typeAdapter.getPosition(getResources().getString(R.string.attendance_pickup_person_bus))){
                    initBusSpinner(getBusNames());
                    setVisibilityBus();
                }else if (position == typeAdapter.getPosition(getResources().getString(R.string.attendance_pickup_person_none))){
                    setVisibilityNone();
                }else if (position == typeAdapter.getPosition(getResources().getString(R.string.attendance_pickup_person_afternoonactivity))){
                    // The activity branch also reselects the stored or contract activity from
                    // currentDay, while the pickup and bus branches keep whatever the spinner
                    // selects.
                    initAfternoonActivitySpinner(getAfternoonActivitiesNames());
                    setVisibilityAfternoonActivities();
                    setAfternoonActivities(currentDay);
                }else{
                    setVisibilityOther();
                }
                // Resetting here means a later programmatic selection, without a new touch, is
                // ignored again.
                userSelect = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false lets the spinner still handle the touch and open its dropdown.
            userSelect = true;
            return false;
        }
    }

    /**
     * Loads a stored day into the widgets. init or setupViewAsOverride must have run first,
     * because this relies on typeStringList, the picker adapters and the pickers being set up.
     */
    public void setData(ScheduleDays day){
        currentDay = day;

        if (day != null){
            // The type spinner's listener ignores this programmatic selection, so visibility is
            // set directly here.
            if (day.Type.equals(ScheduleDays.PickupType.None)){
                setVisibilityNone();
                typeSpinner.setSelection(PickupTypeHelper.getPositionOfType(mContext,day.Type,typeStringList));
            }else{

                // A stored bus or activity type with no such entries is changed to Pickup on the
                // passed object itself, so the caller's ScheduleDays is modified.
                if (day.Type == ScheduleDays.PickupType.Bus){
                    if (mPickupBusses == null || mPickupBusses.length== 0){
                        day.Type = ScheduleDays.PickupType.Pickup;
                    }
                }

                if (day.Type == ScheduleDays.PickupType.AfternoonActivity){
                    if (mPickupAfternoonActivities== null || mPickupAfternoonActivities.length == 0){
                        day.Type = ScheduleDays.PickupType.Pickup;
                    }
                }

                // PickupTypeHelper finds the type's position in the filtered label list, keeping
                // the spinner consistent with the options getRelevantAdapterStrings offered.
                typeSpinner.setSelection(PickupTypeHelper.getPositionOfType(mContext,day.Type,typeStringList));

                // These two types only hide the person spinner. The other widgets keep the
                // visibility they had.
                if (day.Type.equals(ScheduleDays.PickupType.CanLeaveBy) || day.Type.equals(ScheduleDays.PickupType.MustLeaveBy)){
                    pickerupper.setVisibility(View.GONE);
                }

                if (day.Type.equals(ScheduleDays.PickupType.Bus)){
                    setBusses(day);
                }

                if (day.Type.equals(ScheduleDays.PickupType.AfternoonActivity)){
                    setAfternoonActivities(day);
                }

                if (day.Type.equals(ScheduleDays.PickupType.Pickup)){
                    setPickeruppers(day);
                }
            }

            // The alternate text, times and comment are loaded for every type, including None,
            // even when their widgets are hidden.
            alternate.setText(day.Alternate);

            // A null arrival clears the arrive picker. Departs is always converted, without a null
            // check.
            timeArrive.setDate(day.Arrives == null?null : day.getTime(day.Arrives));
            timeLeave.setDate(day.getTime(day.Departs));

            comment.setText(day.Comment);
        }
    }

    /**
     * Public entry point for weekday rows. It must come before setData and getScheduleDay.
     */
    public void init(int day, int childId){
        afterInitSetup(day,childId);
    }

    /**
     * Builds a new ScheduleDays from the widgets. It returns null when the row is hidden, which
     * happens when no business hours exist for the day.
     */
    public ScheduleDays getScheduleDay(){
        if (getVisibility() == GONE){
            return null;
        }
        ScheduleDays pickupTime = new ScheduleDays();
        // Seconds are always written as 00. For example, a picked 14:35 gives "14:35:00".
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:00");

        pickupTime.Type = PickupTypeHelper.getPickupType(mContext, typeSpinner, typeStringList);
        // Turns Calendar numbering into zero-based days starting at Sunday. For example, Sunday
        // (1) gives "0", Monday (2) gives "1" and Saturday (7) gives "6", while 0 becomes 7 first
        // and so also gives "6".
        pickupTime.DayOfWeek = "" + ((mDay == 0 ? mDay + 7 : mDay) - 1);
        pickupTime.Arrives = timeArrive.getDate() ==null ? null:timeFormat.format(timeArrive.getDate());
        pickupTime.Departs = timeFormat.format(timeLeave.getDate());
        pickupTime.ProxyId = proxyId;
        // Free text is kept only when the selected position equals the person count, which is the
        // alternative entry, and otherwise it is null. This compares with the person count
        // whichever adapter the spinner holds.
        pickupTime.Alternate = pickerupper.getSelectedItemPosition() == mPickuppers.length?alternate.getText().toString():null;
        pickupTime.Comment = comment.getText().toString();
        return pickupTime;
    }

    /**
     * Sets up the row for one calendar date instead of a weekday. mDay is not set here, while the
     * same spinner, picker and business-hour setup is repeated, and then the day's stored values
     * are loaded.
     */
    public void setupViewAsOverride(PickupDay day, Child child){
        mChildId = child.id;
        // Business hours are looked up by the actual date rather than by weekday number.
        mBusinessHours = dk.velberel.bnet.area.attendance.manager.AttendanceManager.Companion.getInstance().getBusinessHours(day.getCalendar());
        currentDay = day.getScheduleDay();

        Date date = day.getCalendar().getTime();
        String strDay = LocalizedDate.localizedDate(date,"EEEE");
        // The label combines the weekday name with a medium-format date in parentheses, so rows
        // for different weeks can be told apart.
        String postFix = strDay + " (" + LocalizedDate.mediumDate(date) + ")";
        name.setText(postFix);
        initTypeSpinner();

        if (mBusinessHours != null){
            String openingHoursFormat = getContext().getString(R.string.attendance_pickup_person_open_between);
            String startTime = mBusinessHours.getOpen() != null ? mBusinessHours.getOpen().toString() : "";
            String endTime = mBusinessHours.getClose() != null ? mBusinessHours.getClose().toString() : "";
            String openingHours = String.format(openingHoursFormat,startTime, endTime);
            businessHoursTV.setText(openingHours);
        }

        Calendar endCalendar = null;
        if (mBusinessHours != null && mBusinessHours.getClose() != null){
            endCalendar = Calendar.getInstance(Config.locale);
            endCalendar.set(Calendar.HOUR_OF_DAY,mBusinessHours.getClose().getHour());
            endCalendar.set(Calendar.MINUTE,mBusinessHours.getClose().getMinute());
        }

        Calendar startCalendar = null;
        if (mBusinessHours != null && mBusinessHours.getOpen() != null){
            startCalendar = Calendar.getInstance(Config.locale);
            startCalendar.set(Calendar.HOUR_OF_DAY,mBusinessHours.getOpen().getHour());
            startCalendar.set(Calendar.MINUTE,mBusinessHours.getOpen().getMinute());
        }

        Date pickupDefaultFrom = startCalendar != null ?  startCalendar.getTime() : new Date();
        Date pickupDefaultTo = endCalendar != null ? endCalendar.getTime() : new Date();

        // default the timepickers to the business hours' opening and closing times
        timeArrive.init(getResources().getString(R.string.attendance_pickup_person_check_in),pickupDefaultFrom,false);
        // Both pickers are initialised with false here, unlike init, which passes true for the
        // arrive picker.
        timeLeave.init(getResources().getString(R.string.attendance_pickup_person_check_out),pickupDefaultTo,false);

        if (mBusinessHours != null){
            setVisibility(VISIBLE);

            if (mBusinessHours.getOpen() != null){
                timeArrive.setMinimumTime(mBusinessHours.getOpen().getHour(),mBusinessHours.getOpen().getMinute());
                timeLeave.setMinimumTime(mBusinessHours.getOpen().getHour(),mBusinessHours.getOpen().getMinute());
            }
            if (mBusinessHours.getClose() != null){
                timeArrive.setMaximumTime(mBusinessHours.getClose().getHour(),mBusinessHours.getClose().getMinute());
                timeLeave.setMaximumTime(mBusinessHours.getClose().getHour(),mBusinessHours.getClose().getMinute());
            }
        } else{
            setVisibility(GONE);
        }

        // setup pickupperadapter
        initPickerSpinner(getPickupperNames());

        if (!Profile.getInstance().doesChildHasAccess(child.id, ConfigUtils.CustomerFeatureType.CONTRACT_HOURS)) {
            timeArrive.setPickerSelectable(true);
            timeLeave.setPickerSelectable(true);
            // Editable override rows get the override listeners, which apply the same
            // arrive-before-leave check as the weekday listeners.
            timeArrive.setOnDateChangeListener((previousTime, dateToSet) -> onArriveChangedOverride(previousTime, dateToSet));
            timeLeave.setOnDateChangeListener((previousTime, dateToSet) -> onLeaveChangedOverride(previousTime, dateToSet));
        } else {
            timeArrive.setPickerSelectable(false);
            timeLeave.setPickerSelectable(false);
        }

        // setData runs last, after the type adapter, typeStringList and person adapter exist,
        // because it depends on all three.
        setData(currentDay);
    }
}
