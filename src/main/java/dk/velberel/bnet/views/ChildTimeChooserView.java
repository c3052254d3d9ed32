/*
 * A row with a child's picture and a spinner for picking one of the given timeslots. init fills
 * the spinner with a prompt entry followed by one formatted start time per timeslot, and it
 * preselects the slot already held by the child. Spinner position 0 is the prompt, so position n
 * maps to timeslots[n - 1] in getSelectedTimeslot and hasSelected.
 */
package dk.velberel.bnet.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.views.RoundedNetworkImageView;
import com.google.android.exoplayer2.extractor.d_2;

import dk.velberel.bnet.R;
import dk.velberel.bnet.feed.model.Timeslot;

import java.text.SimpleDateFormat;

public class ChildTimeChooserView extends RelativeLayout {

    private RoundedNetworkImageView picture;
    private Spinner spinner;
    private final Context mContext;
    private Timeslot[] timeslots;

    public ChildTimeChooserView(Context ctx) {
        super(ctx);
        mContext = ctx;

        View.inflate(mContext, R.layout.child_time_chooser_view, this);
    }

    public ChildTimeChooserView(Context context, AttributeSet a) {
        super(context, a);
        mContext = context;
        View.inflate(mContext, R.layout.child_time_chooser_view, this);
    }

    private void initVariables() {
        picture = findViewById(R.id.child_time_chooser_view_imageview);
        spinner = findViewById(R.id.child_time_chooser_view_spinner);

    }

    private Child child;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public Child getChild() {
        return child;
    }

    /**
     * Returns null while the prompt is selected; otherwise it shifts back by one, e.g. position 2
     * gives timeslots[1].
     */
    public Timeslot getSelectedTimeslot() {
        if (spinner.getSelectedItemPosition() == 0) {
            return null;
        }
        return timeslots[spinner.getSelectedItemPosition() - 1];
    }

    public boolean hasSelected() {
        return spinner.getSelectedItemPosition() != 0;
    }

    public void init(Child child, Timeslot[] timeslots) {
        initVariables();

        this.child = child;
        this.timeslots = timeslots;

        d_2.setImageUrl(this.picture, child.profileImageUrl);
        picture.setInitials(child.getInitials());

        ArrayAdapter adapter = new ArrayAdapter<>(mContext, R.layout.child_time_chooser_item);
        spinner.setAdapter(adapter);

        SimpleDateFormat sf = new SimpleDateFormat("dd-MM HH:mm");

        adapter.add(getContext().getString(R.string.choose_time));

        int i = 1;
        int selection = 0;

        // i is the adapter position of the current slot, one ahead of its array index. If several
        // slots carry the child's id the last one wins, and with no match the prompt at 0 stays
        // selected. Example: slots for children 5 and 7, with child 7, give the items [prompt,
        // slot 5, slot 7] and selection 2.
        for (Timeslot childTimeslot : timeslots) {

            if (childTimeslot.ChildId == child.id) {
                selection = i;
            }

            adapter.add(sf.format(childTimeslot.SlotStart));
            i++;
        }
        spinner.setSelection(selection);
    }

}
