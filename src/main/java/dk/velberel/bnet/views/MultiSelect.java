/*
 * A compound view that lets the user pick several entries from a list: tapping its label or button
 * opens a multi-choice dialog, and confirming writes the checked entries into the label as a
 * comma-separated list. The boolean array selections is shared by the view and the dialog; the
 * dialog starts from it and writes each toggle back into it. The view starts disabled and only
 * init enables it, so the dialog cannot open before the entries and flags exist; clearSelection
 * disables it again.
 */
package dk.velberel.bnet.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;

import java.util.ArrayList;
import java.util.Arrays;

public class MultiSelect extends RelativeLayout implements View.OnClickListener{

    private final Context mContext;
    private String title;
    /**
     * One flag per entry of strs, at the same index; null until init runs.
     */
    private boolean[] selections;
    private TextView selectionTV;
    private String[] strs;
    private Button button;

    public MultiSelect(Context context) {
        super(context);
        mContext = context;
        inflate(context, R.layout.multi_select, this);
        initFields();
    }

    public MultiSelect(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        inflate(context, R.layout.multi_select, this);
        initFields();
    }

    /**
     * Must run after inflate, because it looks up children of the multi_select layout; the final
     * setEnabled(false) keeps both click targets inert until init supplies entries.
     */
    private void initFields() {
        selectionTV = findViewById(R.id.multi_select_tv);
        selectionTV.setOnClickListener(this);
        button = findViewById(R.id.multi_select_button);
        button.setOnClickListener(this);

        setEnabled(false);

        NBStyle.textView(selectionTV, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        NBStyle.button(button, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_link);
    }

    /**
     * A new dialog is built on every tap from the current strs, title and selections, so it
     * reopens showing the last checks.
     */
    private void openAlert(){

        AlertDialog.Builder alertBuilder  = new AlertDialog.Builder(mContext);

        alertBuilder.setTitle(title)
                .setMultiChoiceItems(strs, selections, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Each toggle is written into selections at once, so it persists even if
                        // the dialog is dismissed without the positive button; only the label
                        // waits for that button.
                        if (isChecked){
                            selections[which] = true;
                        } else {
                            selections[which] = false;
                        }
                    }
                })
                .setPositiveButton(mContext.getString(R.string.playdate_activity_invite_people), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectionMade();
                    }
                });
        alertBuilder.show();
    }

    /**
     * For strs {"A", "B", "C"} with flags {true, false, true} the label becomes "A, C"; with no
     * flags set it shows the nothing-selected string.
     */
    private void selectionMade() {
        ArrayList<Integer> selectedIndicies = getSelectedIndicies();
        if (selectedIndicies.size() == 0) {
            selectionTV.setText( mContext.getString(R.string.playdate_activity_multiselect_nothing_selected));
        } else {
            StringBuilder sb = new StringBuilder();

            for (Integer selection : selectedIndicies) {
                // A separator goes before every entry except the first, so there is no leading or
                // trailing comma.
                if (sb.length() > 0) {
                    sb.append(", ");
                    sb.append(strs[selection]);
                } else {
                    sb.append(strs[selection]);
                }
            }
            selectionTV.setText(sb.toString());
        }
    }

    /**
     * Resets the label and checks and disables the view; init must run again to re-enable it.
     */
    public void clearSelection(){
        // Guards the case where clearSelection runs before init has created the array.
        if (selections != null) {
            Arrays.fill(selections, false);
        }
        selectionTV.setText(mContext.getString(R.string.playdate_activity_multiselect_nothing_selected));
        setEnabled(false);
    }

    /**
     * Requires init to have run, since selections is null until then; indices come back in
     * ascending order.
     */
    public ArrayList<Integer> getSelectedIndicies(){
        ArrayList<Integer> indicies = new ArrayList<>();

        for (int i = 0; i < selections.length; i++) {
            if (selections[i]){
                indicies.add(i);
            }
        }

        return indicies;
    }

    public void init(String[] strs, String title) {
        this.strs = strs;
        this.title = title;

        // A fresh array replaces any earlier one, so calling init again with a new list drops the
        // old checks, and its length matches strs so dialog indices line up.
        selections = new boolean[strs.length];

        for (int i = 0; i < strs.length; i++) {
            selections[i]=false;
        }

        setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        openAlert();
    }

    public void setButtonText(String text){
        button.setText(text);
    }

    /**
     * Passes the state to the label and the button as well, because each has its own click
     * listener; initFields must have set both before any call.
     */
    @Override
    public void setEnabled(boolean enabled){
        super.setEnabled(enabled);
        selectionTV.setEnabled(enabled);
        button.setEnabled(enabled);
    }
}
