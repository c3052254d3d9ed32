/*
 * A yes/no answer row that inflates its layout into itself. init pairs two toggles and passes a
 * URL with its picture view to setImageUrl. Both listeners and setYes go through checkedChanged,
 * and getAnswer reads the pair back.
 */
package dk.velberel.bnet.questionaire;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.velberel.nemborn_shared.views.RoundedNetworkImageView;
import com.google.android.exoplayer2.extractor.d_2;

import dk.velberel.bnet.R;

public class YesNoItem extends RelativeLayout {

    private ToggleButton noButton, yesButton;
    private RoundedNetworkImageView picture;

    public YesNoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.yes_no_item, this);
    }

    public YesNoItem(Context context) {
        super(context);
        inflate(context, R.layout.yes_no_item, this);
    }

    /**
     * Sets the named toggle to isChecked and the other to the opposite. Each setChecked that
     * changes a state fires the other listener, which re-enters here but finds both buttons
     * already in place, so no further events fire. Tapping a checked Yes to clear it therefore
     * ends with No checked.
     */
    private void checkedChanged(int vId, boolean isChecked) {
        switch (vId){
            case R.id.activity_questionaire_yes_toggle:
                noButton.setChecked(!isChecked);
                yesButton.setChecked(isChecked);
                break;
            case R.id.activity_questionaire_no_toggle:
                yesButton.setChecked(!isChecked);
                noButton.setChecked(isChecked);
                break;
        }
    }

    /**
     * Neither toggle checked and No checked both give false, so callers cannot tell an unanswered
     * row from a No.
     */
    public boolean getAnswer(){
        if (!noButton.isChecked() && !yesButton.isChecked())
            return false;

        return yesButton.isChecked();
    }

    /**
     * Must run before getAnswer or setYes, which use the button fields that are only assigned
     * here.
     */
    public void init(String url) {
        noButton = findViewById(R.id.activity_questionaire_no_toggle);
        noButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkedChanged(noButton.getId(), isChecked);
            }
        });
        yesButton = findViewById(R.id.activity_questionaire_yes_toggle);
        yesButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkedChanged(yesButton.getId(), isChecked);
            }
        });
        picture = findViewById(R.id.activity_questionaire_image);
        d_2.setImageUrl(picture, url);
    }

    public void setYes(boolean checked) {
        checkedChanged(R.id.activity_questionaire_yes_toggle, checked);
    }
}
