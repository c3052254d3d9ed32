/*
 * Shows one relay log entry as a history row with a consent checkbox and keeps the server in step
 * with it. init binds the child picture, relay name and stored consent; the checkbox listener is
 * removed while the stored state is set and reattached afterwards. A user toggle goes through
 * changeConsent to putCheckChange. That method writes the new value into the shared RelayLog
 * model, sends it with VolleyFeedHandles, and on error rolls the model back and rebinds the row.
 * The row never swipes, so its container getters return null.
 */
package dk.velberel.bnet.sharedmenu;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.utils.style.NBStyle;
import com.velberel.nemborn_shared.views.RoundedNetworkImageView;
import com.google.android.exoplayer2.extractor.d_2;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.models.RelayLog;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.views.IDualTouch;

import org.json.JSONObject;

public class RelayLogItem extends HistoryItemView implements IDualTouch
{
    private final Context mContext;

    /**
     * The model currently bound; putCheckChange compares against it to tell whether the row still
     * shows the log a request was sent for.
     */
    private RelayLog relayLog;

    private final TextView name;
    private final CheckBox consent;
    private final RoundedNetworkImageView picture;

    public RelayLogItem(View itemView, Context context)
    {
        super(itemView, context);

        mContext = context;
        name = (TextView) itemView.findViewById(R.id.history_relaylog_name);
        consent = (CheckBox) itemView.findViewById(R.id.history_relaylog_consent);
        picture = (RoundedNetworkImageView) itemView.findViewById(R.id.history_relaylog_picture);

        NBStyle.textView(name, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
    }

    @Override
    public RelativeLayout getMainContainer() { return null; }

    @Override
    public RelativeLayout getNegativeBackground() { return null; }

    @Override
    public RelativeLayout getPositiveBackground() { return null; }

    /**
     * Nothing to restore: the row has no swipe layers.
     */
    public void restoreToNormal() {
    }

    @Override
    public void init(ListItem item) {

        this.relayLog = (RelayLog) item;

        // Detach the listener so setting the stored state does not send a consent update
        consent.setOnCheckedChangeListener(null);

        picture.setInitials(Profile.getInstance().getChildById(this.relayLog.ChildId).getInitials());

        d_2.setImageUrl(picture, Profile.getInstance().getChildById(this.relayLog.ChildId).profileImageUrl);

        name.setText(this.relayLog.RelayName);
        consent.setChecked(this.relayLog.ConsentGiven);

        consent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeConsent(RelayLogItem.this, isChecked);
            }
        });
    }

    /**
     * Static entry point used by the checkbox listener; it only forwards to the instance method.
     */
    public static void changeConsent(RelayLogItem v, boolean isChecked)
    {
        v.putCheckChange(isChecked);
    }

    private void putCheckChange(final boolean isChecked)
    {
        // The model takes the user's new state straight away. If the server reports an error, the
        // model goes back to the previous state, and so does the checkbox while this row shows it,
        // and a general error toast is shown.
        final RelayLog log = this.relayLog;
        log.ConsentGiven = isChecked;
        VolleyFeedHandles v = new VolleyFeedHandles(mContext);

        v.putRelaylogConsent(this.relayLog.ChildId, this.relayLog.RelayId, isChecked, new OnRequestListener<JSONObject>() {
            @Override
            public void onRequestResponse(JSONObject response) {

            }

            @Override
            public void onError(String errorString, int responseCode, byte[] response) {
                // Rolls back only if the model still holds the value this request set; if a later
                // toggle has already changed it, that newer state is kept.
                if (log.ConsentGiven == isChecked) {
                    log.ConsentGiven = !isChecked;
                    // The holder may have been rebound to another log since the request went out,
                    // so the checkbox is rebound only while it still shows this one. init detaches
                    // the listener first, so restoring the box sends no new request. Example: the
                    // user unchecks, the model goes to false, the request fails, the model returns
                    // to true and the box is checked again.
                    if (relayLog == log) {
                        init(log);
                    }
                }
                // The toast is shown on every error, even when no rollback happened.
                Toast.makeText(mContext, R.string.general_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean isSwipeable() {
        return false;
    }

    @Override
    public void onItemSelected() {

    }

    @Override
    public void onItemClear() {

    }
}
