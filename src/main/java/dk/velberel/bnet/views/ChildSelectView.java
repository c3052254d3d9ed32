/*
 * A row that shows a child's or a profile's picture, initials and display name next to a switch
 * recording whether it is chosen. The constructors inflate the layout, but its child views are
 * looked up and styled only inside init, so one of the init overloads must run before setEnabled,
 * getSwitchState or setSelected touch the switch. Each init variant stores only its own subject,
 * which leaves getChild or getProfile null for the other.
 */
package dk.velberel.bnet.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.utils.style.NBStyle;
import com.velberel.nemborn_shared.views.RoundedNetworkImageView;
import com.google.android.exoplayer2.extractor.d_2;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.profile.Profile;

public class ChildSelectView extends RelativeLayout {

    private RoundedNetworkImageView picture;
    private TextView name;
    private Switch childSwitch;
    private Profile profile;

    public ChildSelectView(Context ctx) {
        super(ctx);

        View.inflate(ctx, R.layout.child_select, this);
    }

    public ChildSelectView(Context context, AttributeSet a) {
        super(context, a);
        View.inflate(context, R.layout.child_select, this);
    }

    private void initVariables() {
        picture = findViewById(R.id.child_switch_imageview);
        name = findViewById(R.id.child_switch_name);
        childSwitch = findViewById(R.id.child_switch_switch);

        NBStyle.textView(name, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        NBStyle.swi(childSwitch, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
    }

    private Child child;

    public Child getChild() {
        return this.child;
    }

    public void init(Child child, boolean currentState) {
        // Disables the row when the profile has exactly one child, e.g. a child list of size 1
        // gives disable = true.
        init(child, currentState, Profile.getInstance().getChildList().size() == 1);
    }

    public void init(Child child, boolean currentState, boolean disable) {
        initVariables();

        this.child = child;

        d_2.setImageUrl(this.picture, child.profileImageUrl);
        picture.setInitials(child.getInitials());

        name.setText(child.getDisplayName());
        childSwitch.setChecked(currentState);

        // Disabling greys the name and locks the switch through the overridden setEnabled; passing
        // false leaves the enabled state and text color as they were.
        if (disable) {
            setEnabled(false);
            name.setTextColor(getResources().getColor(R.color.grayed_out_text));
        }
    }
    public void init(Profile profile, boolean currentState, boolean disable) {
        initVariables();
        this.profile = profile;
        d_2.setImageUrl(this.picture, profile.profileImageUrl);
        picture.setInitials(profile.getInitials());
        name.setText(profile.getDisplayName());
        childSwitch.setChecked(currentState);
        if (disable) {
            setEnabled(false);
            name.setTextColor(getResources().getColor(R.color.grayed_out_text));
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Also locks the switch, since disabling the layout alone does not change the enabled
        // state of its children.
        childSwitch.setEnabled(enabled);
    }

    public boolean getSwitchState() {
        return childSwitch.isChecked();
    }

    @Override
    public void setSelected(boolean selected) {
        childSwitch.setChecked(selected);
    }

    public Profile getProfile() {
        return profile;
    }
}
