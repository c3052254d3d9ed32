/*
 * Collects a playdate invitation for one of the user's children and posts it to the server. On
 * startup the child pager is built, and the first child's playmates are fetched into the invitee
 * multi-select. The date and time picker listeners push each other so that the end never falls
 * before the start. The accept button first runs isLegalData, then save builds the request from
 * the pickers, the description and the invitees. The playPersonData array and the invitee list
 * share one index order, which getInvitees relies on to turn selected rows into person ids.
 */
package dk.velberel.bnet.activities.quickmenu;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar;
import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BaseActivity;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.area.attendance.old.other.PickupChildPager;
import dk.velberel.bnet.models.PlaydateInvitationCreate;
import dk.velberel.bnet.models.PlaydatePerson;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.AppCacheUtils;
import dk.velberel.bnet.utils.ConfigUtils;
import dk.velberel.bnet.utils.ViewUtils;
import dk.velberel.bnet.views.CustomDatePickerButton;
import dk.velberel.bnet.views.CustomTimePickerButton;
import dk.velberel.bnet.views.MultiSelect;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PlaydateActivity extends BaseActivity {
    /**
     * Pager that shows one page for each child with playdate access; swiping it changes the host
     * child.
     */
    private ViewPager pager;
    private LinearLayout dotHolder;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private CustomDatePickerButton dateStart;
    private CustomDatePickerButton dateEnd;
    private CustomTimePickerButton timeStart;
    private CustomTimePickerButton timeEnd;
    private EditText description;
    private MultiSelect invitees;
    private ImageView background;

    /**
     * Host child whose playmates are listed; it is null only when no child has playdate access.
     */
    private Child currentSelectedChild;
    /**
     * Playmates of the current child, in the same order as the names given to the invitee list; it
     * is emptied when the fetch fails.
     */
    private PlaydatePerson[] playPersonData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playdate);

        MenuTopbar menu = (MenuTopbar) findViewById(R.id.menu_illness_activity_top);
        menu.registerRightButton(new MenuTopbar.OnMenuRightClicked() {
            @Override
            public void onMenuRightClick() {
                // An invalid form leaves the screen open and turns the topbar progress indicator
                // back off; a valid one is saved, and the screen closes only when the post
                // succeeds.
                if (isLegalData()){
                    save();
                    AppCacheUtils.getInstance(PlaydateActivity.this).setIllnessAbsense(true);
                }else{
                    menu.setProgressVisible(false);
                }
            }
        }, MenuTopbar.MenuButtonType.ACCEPT);

        menu.registerLeftButton(new MenuTopbar.OnMenuLeftClicked() {
            @Override
            public void onMenuLeftClick() {
                finish();
            }
        }, MenuTopbar.MenuButtonType.CANCEL);

        menu.setTitle(getResources().getString(R.string.playdate_activity_toolbar_header));

        initComponents();
        // Keeps the keyboard from opening over the description field as soon as the screen
        // appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void initComponents() {
        dateStart = (CustomDatePickerButton) findViewById(R.id.activity_playdate_date_start);
        dateEnd = (CustomDatePickerButton) findViewById(R.id.activity_playdate_date_end);
        timeStart = (CustomTimePickerButton) findViewById(R.id.activity_playdate_time_start);
        timeEnd = (CustomTimePickerButton) findViewById(R.id.activity_playdate_time_end);
        description = (EditText) findViewById(R.id.activity_playdate_description);
        invitees = (MultiSelect) findViewById(R.id.activity_playdate_invitees);
        background = (ImageView) findViewById(R.id.activity_playdate_background);

        setupComponents();
        NBStyle.textView(description, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_on_light_background);
    }

    private void setupComponents() {
        // Default start is the next whole hour: at 14:37 the minute is set to 0 (14:00) and an
        // hour is added, giving 15:00.
        Calendar cal = Calendar.getInstance(Config.locale);
        cal.set(Calendar.MINUTE, 0);
        cal.add(Calendar.HOUR_OF_DAY, 1);

        dateStart.init(getString(R.string.playdate_activity_date_start), cal.getTime());
        // Both date pickers use this instant as their earliest selectable date, so no past day can
        // be picked.
        dateStart.setMinDate(cal.getTimeInMillis());

        dateEnd.init(getString(R.string.playdate_activity_date_end), cal.getTime());
        dateEnd.setMinDate(cal.getTimeInMillis());

        dateStart.setOnDateChangeListener(new CustomDatePickerButton.OnDateChangeListener() {
            @Override
            public void dateChanged(Date date) {
                // Moving the start past the end drags the end date forward, and the end time is
                // raised to the start time so the range stays ordered on the shared day.
                if (dateEnd.getCalendar().getTime().before(date)){
                    dateEnd.setDate(date);
                    if (timeEnd.getDate().before(timeStart.getDate())){
                        timeEnd.setDate(timeStart.getDate());
                    }
                }
            }
        });

        dateEnd.setOnDateChangeListener(new CustomDatePickerButton.OnDateChangeListener() {
            @Override
            public void dateChanged(Date date) {
                // Moving the end before the start pulls the start back to it; otherwise, when both
                // dates land on the same calendar day, the end time is kept at or after the start
                // time.
                if (dateStart.getCalendar().getTime().after(date)){
                    dateStart.setDate(date);

                    if (timeEnd.getDate().before(timeStart.getDate())){
                        timeEnd.setDate(timeStart.getDate());
                    }
                }else{
                    if (dateStart.getCalendar().get(Calendar.YEAR) == dateEnd.getCalendar().get(Calendar.YEAR) &&
                            dateStart.getCalendar().get(Calendar.DAY_OF_YEAR) == dateEnd.getCalendar().get(Calendar.DAY_OF_YEAR)){
                        if (timeEnd.getDate().before(timeStart.getDate())){
                            timeEnd.setDate(timeStart.getDate());
                        }
                    }
                }
            }
        });

        timeStart.init(getString(R.string.playdate_activity_time_start), cal.getTime(), false);
        timeEnd.init(getString(R.string.playdate_activity_time_end), cal.getTime(), false);

        timeStart.setOnDateChangeListener(new CustomTimePickerButton.OnDateChangeListener() {
            @Override
            public void dateChanged(Date start, Date end) {
                // The end time is only pushed forward when the start date is not before the end
                // date (compared at midnight); on different days any time order is valid.
                if (timeEnd.getDate().before(start) && !ViewUtils.getDateAtZeroTime(dateStart.getDate()).before(ViewUtils.getDateAtZeroTime(dateEnd.getDate()))){
                    timeEnd.setDate(start);
                }
            }
        });

        timeEnd.setOnDateChangeListener(new CustomTimePickerButton.OnDateChangeListener() {
            @Override
            public void dateChanged(Date start, Date end) {
                // Mirror of the start-time rule: a new end time earlier than the start time pulls
                // the start time down, unless the start date is before the end date.
                if (timeStart.getDate().after(start) && !dateStart.getCalendar().getTime().before(dateEnd.getCalendar().getTime())){
                    timeStart.setDate(start);
                }
            }
        });

        invitees.setButtonText(getString(R.string.Inviter));
        background.setImageResource(ViewUtils.getBackgroundPicture());
        // initPager has to run before fetchPlayMates, because it sets the child whose id the fetch
        // uses.
        initPager();

        List<Child> children = Profile.getInstance().getAllChildrenWithAccess(ConfigUtils.CustomerFeatureType.PLAYDATE);
        // With no eligible child, currentSelectedChild is null, so the playmate fetch is skipped
        // and the invitee list stays uninitialised.
        if (children.size() != 0){
            fetchPlayMates();
        }
    }

    private void initPager() {
        pager = (ViewPager) findViewById(R.id.pickup_pager);
        dotHolder = (LinearLayout) findViewById(R.id.pickup_pager_dotholder);

        final List<Child> children = Profile.getInstance().getAllChildrenWithAccess(ConfigUtils.CustomerFeatureType.PLAYDATE);

        PickupChildPager pageAdapter = new PickupChildPager(this, children, false, 0);
        pager.setAdapter(pageAdapter);

        // The first page is shown at start, so the first child is the initial host.
        if (children.size() == 0){
            currentSelectedChild = null;
        }else{
            currentSelectedChild = children.get(0);
        }
        ViewUtils.changeDot(children.size(), dotHolder, 0, true);

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ViewUtils.changeDot(children.size(), dotHolder, position, true);

                // Playmates differ per child, so a page change drops the old selection and reloads
                // the invitee list for the newly shown child.
                currentSelectedChild = children.get(position);
                invitees.clearSelection();
                fetchPlayMates();
            }
        };
        pager.addOnPageChangeListener(pageChangeListener);
    }

    private void fetchPlayMates(){
        VolleyFeedHandles volleyHandle = new VolleyFeedHandles(PlaydateActivity.this);
        volleyHandle.getPlayMates(currentSelectedChild.id, new OnRequestListener<PlaydatePerson[]>() {
            @Override
            public void onRequestResponse(PlaydatePerson[] response) {
                playPersonData = response;

                // Only display names go to the multi-select; the ids stay in playPersonData at the
                // same index.
                String[] names = new String[response.length];
                for (int i = 0; i < response.length; i++) {
                    names[i] = response[i].Name;
                }

                invitees.init(names, getString(R.string.playdate_activity_invite_people));
            }

            @Override
            public void onError(String errorMessage, int errorCode, byte[] errorResponse) {
                // On failure both the data and the list are reset to empty, so stale indices
                // cannot refer to another child's playmates.
                playPersonData = new PlaydatePerson[0];
                invitees.init(new String[0], getString(R.string.playdate_activity_invite_people));
                Toast.makeText(PlaydateActivity.this, getString(R.string.general_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    private PlaydateInvitationCreate getCreateData(){
        PlaydateInvitationCreate createData = new PlaydateInvitationCreate();
        createData.HostParentId = Profile.getInstance().id;
        createData.HostChildId = currentSelectedChild.id;
        createData.DateFrom = getDateFromTimeAndDate(dateStart, timeStart);
        createData.DateTo = getDateFromTimeAndDate(dateEnd, timeEnd);
        createData.Description = description.getText().toString();
        createData.Invitees = getInvitees();
        return createData;
    }

    /**
     * Merges the day of the date picker with the hour and minute of the time picker and zeroes the
     * seconds; a chosen day with 16:30 on the time picker gives that day at 16:30:00.
     */
    private Date getDateFromTimeAndDate(CustomDatePickerButton datebtn, CustomTimePickerButton timebtn){
        Calendar cal = Calendar.getInstance(Config.locale);
        cal.setTime(datebtn.getDate());

        Calendar cal2 = Calendar.getInstance(Config.locale);
        cal2.setTime(timebtn.getDate());

        cal.set(Calendar.HOUR_OF_DAY, cal2.get(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal2.get(Calendar.MINUTE));
        cal.set(Calendar.SECOND, 0);

        return cal.getTime();
    }

    private List<Integer> getInvitees(){
        ArrayList<Integer> list = new ArrayList<>();

        List<Integer> selectedIndicies = invitees.getSelectedIndicies();
        for (Integer index :selectedIndicies){
            // Turns each selected row index into a person id by looking it up in the array that
            // filled the list.
            list.add(playPersonData[index].Id);
        }

        return list;
    }

    /**
     * Builds the start the same way getDateFromTimeAndDate does and rejects it if it is already in
     * the past, then requires at least one invitee; each failure shows its own toast.
     */
    private boolean isLegalData(){
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateStart.getDate());

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(timeStart.getDate());

        cal.set(Calendar.HOUR_OF_DAY, cal2.get(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal2.get(Calendar.MINUTE));

        if (cal.getTime().before(new Date())){
            Toast.makeText(this, getString(R.string.playdate_activity_error_start_time_in_the_past), Toast.LENGTH_LONG).show();
            return false;
        }

        List<Integer> selectedIndicies = invitees.getSelectedIndicies();
        if (selectedIndicies.size() == 0){
            Toast.makeText(this, getString(R.string.playdate_activity_error_no_people_invited), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    private void save(){
        PlaydateInvitationCreate createData = getCreateData();
        VolleyFeedHandles volley = new VolleyFeedHandles(this);
        volley.postPlaydateInvitation(createData, new OnRequestListener<String>() {
            @Override
            public void onRequestResponse(String response) {
                finish();
            }

            @Override
            public void onError(String errorMessage, int errorCode, byte[] errorResponse) {
                ((MenuTopbar) findViewById(R.id.menu_illness_activity_top)).setProgressVisible(false);
                Toast.makeText(PlaydateActivity.this, getString(R.string.general_error), Toast.LENGTH_LONG).show();
            }
        });
    }
}
