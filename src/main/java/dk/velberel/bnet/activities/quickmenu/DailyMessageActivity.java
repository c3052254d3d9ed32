/*
 * Lets the user write a message for one date, choose which children it applies to, and send it, or
 * delete the messages for a date. onCreate builds one ChildSelectView row per child that has the
 * check-in message feature. It wires the topbar, the keyboard action and the delete button, and
 * prefills the form when an existing DailyMessage arrives as the "item" extra. save and
 * deleteDailyMessage both read the selection through getChildren and take the picker's date set to
 * midnight. Both rely on onCreate having assigned the views first.
 */
package dk.velberel.bnet.activities.quickmenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar;
import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BaseActivity;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.models.DailyMessage;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.sharedmenu.dataobjects.DailyMessageData;
import dk.velberel.bnet.utils.AppCacheUtils;
import dk.velberel.bnet.utils.ConfigUtils;
import dk.velberel.bnet.utils.ViewUtils;
import dk.velberel.bnet.views.ChildSelectView;
import dk.velberel.bnet.views.CustomDatePickerButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DailyMessageActivity extends BaseActivity {

    private EditText message;
    private TextView description;
    private LinearLayout childHolder;
    private CustomDatePickerButton datePicker;
    private MenuTopbar topbar;
    private Button deleteButton;
    /**
     * Resolved when the activity instance is constructed, before onCreate, from the Profile
     * singleton. onCreate turns each entry into one selectable row, so the order of this list is
     * the order of the rows.
     */
    private List<Child> childrenWithAccess = Profile.getInstance().getAllChildrenWithAccess(ConfigUtils.CustomerFeatureType.CHECKIN_MESSAGE);

    /**
     * Sends one delete request per selected child for the picked date set to midnight, with no
     * response listener, so success or failure is not reported here. With nothing selected it
     * shows the error toast and sends nothing; the delete button handler repeats that empty check
     * afterwards.
     */
    private void deleteDailyMessage() {
        List<Child> children = getChildren();
        if(children.size() == 0) {
            showError(getString(R.string.dailymessage_alert_choose_one_child));
            return;
        }

        VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles(this);
        for(Child child : children) {
            DailyMessage dailyMessage = new DailyMessage();
            dailyMessage.UserId = child.id;
            dailyMessage.Date = ViewUtils.getDateAtZeroTime(datePicker.getDate());
            volleyFeedHandles.deleteDailyMessage(dailyMessage);
        }
    }

    public static void callDeleteDailyMessage(DailyMessageActivity dailyMessageActivity) {
        dailyMessageActivity.deleteDailyMessage();
    }

    /**
     * Validates in order: non-empty text, at least one selected child, then the date check,
     * stopping at the first failure with an error toast. For example, two selected children
     * produce a two-element array whose entries carry the same text and midnight date but
     * different child ids, all posted in a single request.
     */
    private void save() {
        String message = this.message.getText().toString();
        List<Child> children = getChildren();
        if(message.length() == 0) {
            showError(getString(R.string.dailymessage_error_no_message_written));
            return;
        }

        if(children.size() == 0) {
            showError(getString(R.string.dailymessage_alert_choose_one_child));
            return;
        }

        // Compares the picked date against the current moment; the exact comparison rule lives in
        // ViewUtils.
        if(ViewUtils.isDateBeforeDateOrSameDate(datePicker.getDate(), new Date())) {
            showError(getString(R.string.dailymessage_error_date_today_or_future));
            return;
        }

        DailyMessageData[] dataToSend = new DailyMessageData[children.size()];
        int index = 0;
        for(Child child: children) {
            DailyMessageData dailyMessage = new DailyMessageData();
            dailyMessage.Message = message;
            dailyMessage.UserId = child.id;
            dailyMessage.date = ViewUtils.getDateAtZeroTime(datePicker.getDate());
            dataToSend[index] = dailyMessage;
            index += 1;
        }

        // On success the caller receives result code 111 and the screen closes; on failure only a
        // generic toast is shown and the form stays open for another attempt.
        new VolleyFeedHandles(this).postDailyMessage(dataToSend, new OnRequestListener<String>() {
            @Override
            public void onRequestResponse(String output) {
                Toast.makeText(DailyMessageActivity.this, getResources().getString(R.string.dailymessage_alert_message_sent), Toast.LENGTH_LONG).show();
                setResult(111, new Intent());
                finish();
            }

            @Override
            public void onError(String errmsg, int responsecode, byte[] errorBody) {
                Toast.makeText(DailyMessageActivity.this, getString(R.string.general_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void callSaveDailyMessage(DailyMessageActivity dailyMessageActivity) {
        dailyMessageActivity.save();
    }

    /**
     * Also hides the topbar progress indicator, so a failed validation leaves no progress shown.
     */
    private void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        topbar.setProgressVisible(false);
    }

    /**
     * Get all children which is currently selected
     */
    public List<Child> getChildren() {
        List<Child> children = new ArrayList<>();
        for(int i = 0; i < childHolder.getChildCount(); i++) {
            // Every child view of the holder is cast to ChildSelectView, so the holder must
            // contain only the rows added in onCreate; the returned list keeps their on-screen
            // order.
            ChildSelectView view = (ChildSelectView) childHolder.getChildAt(i);
            if(view.getSwitchState()) {
                Child child = view.getChild();
                children.add(child);
            }

        }

        return children;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_message);
        // Defaults to 0 when the extra is absent; a row is then preselected only when there is
        // exactly one child.
        int userId = getIntent().getIntExtra("userid", 0);
        topbar = findViewById(R.id.menu_daily_top);
        topbar.registerRightButton(new MenuTopbar.OnMenuRightClicked() {
            @Override
            public void onMenuRightClick() {
                // The cache flag is set before save runs, so it is set even when validation or the
                // request fails.
                AppCacheUtils.getInstance(DailyMessageActivity.this).setFutureDailyMessages(true);
                callSaveDailyMessage(DailyMessageActivity.this);
            }
        }, MenuTopbar.MenuButtonType.ACCEPT);
        topbar.registerLeftButton(new MenuTopbar.OnMenuLeftClicked() {
            @Override
            public void onMenuLeftClick() {
                finish();
            }
        }, MenuTopbar.MenuButtonType.CANCEL);
        topbar.setTitle(getResources().getString(R.string.Besked));
        description = findViewById(R.id.menu_daily_message_description);
        String descriptionText = getString(R.string.DailyMessageExplained);
        description.setText(descriptionText);
        NBStyle.textView(description, NBStyle.Weight.light, NBStyle.Size.text_block, NBStyle.Color.text_on_light_background);
        message = findViewById(R.id.menu_daily_message_message);
        NBStyle.textView(message, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);

        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        message.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Saves on the form's save action id and also on IME_NULL, which a hardware Enter
                // key reports; returning true consumes the event so the editor does nothing
                // further with it.
                if (actionId == R.id.menu_illness_save || actionId == EditorInfo.IME_NULL) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    callSaveDailyMessage(DailyMessageActivity.this);
                    return true;
                }
                return false;
            }
        });
        deleteButton = findViewById(R.id.menu_daily_message_delete);
        NBStyle.button(deleteButton, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_negative);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete requests are only issued here, not awaited. When at least one child
                // is selected, the confirmation toast and finish happen straight away. The second
                // getChildren check mirrors the empty case that deleteDailyMessage already
                // reported, so no success toast follows its error.
                callDeleteDailyMessage(DailyMessageActivity.this);
                if(getChildren().size() == 0) {
                    return;
                }
                Toast.makeText(DailyMessageActivity.this, getResources().getString(R.string.dailymessage_alert_message_deleted), Toast.LENGTH_LONG).show();
                finish();
            }
        });
        childHolder = findViewById(R.id.menu_daily_childholder);
        Profile.getInstance();
        for(Child child : childrenWithAccess) {
            ChildSelectView view = new ChildSelectView(this);
            // A row starts switched on when its child matches the "userid" extra or when it is the
            // only child offered.
            view.init(child, (userId == child.id || childrenWithAccess.size() == 1));
            childHolder.addView(view);
        }

        datePicker = findViewById(R.id.menu_daily_date);
        datePicker.init(getString(R.string.Date), new Date());
        // Sets the earliest selectable moment to one second before the current time.
        datePicker.setMinDate(System.currentTimeMillis() - 1000);

        DailyMessage dailyMessage = (DailyMessage) getIntent().getSerializableExtra("item");
        // An existing message puts the screen in edit mode: its text and date are prefilled and
        // the delete button stays visible. A new message hides the delete button.
        if(dailyMessage != null) {
            this.message.setText(dailyMessage.Message);
            datePicker.setDate(dailyMessage.Date);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }
}
