/*
 * Shows a one-tap check-in or check-out button for a child and sends the matching request. init
 * looks the child up in the Profile singleton by the item's child id and hides the row when the
 * child or its status is missing; otherwise it colors and labels the row by the current status.
 * changeStatus posts the opposite action and swaps the button image for a progress bar while it
 * waits. On success it writes the new status into the shared Child and calls the caller's remove
 * callback. A code 551 error that carries a body is parsed as a child report and passed to the
 * CheckinFeedViewInterface.
 */
package dk.velberel.bnet.feed.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.velberel.nemborn_shared.api.models.RequestError;
import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.models.Status;
import com.velberel.nemborn_shared.utils.style.NBStyle;
import com.google.gson.GsonBuilder;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.ResponseListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.area.feed.interfaces.CheckinFeedViewInterface;
import dk.velberel.bnet.area.feed.models.ChildReportModel;
import dk.velberel.bnet.feed.model.CheckInFeedItem;
import dk.velberel.bnet.feed.model.FeedItem;
import dk.velberel.bnet.models.profile.Profile;

import java.nio.charset.StandardCharsets;

public class CheckInFeedView extends FeedView {
    /**
     * Colors are read once per holder: checkOutColor marks a row whose tap will check out,
     * checkInColor one whose tap will check in.
     */
    private final int checkInColor=NBStyle.Color.checkin.intValue();
    private final int checkOutColor=NBStyle.Color.checkout.intValue();

    private final Context mContext;
    private final TextView checkInTV;
    private final ProgressBar progressBar;
    private final View mView;
    private final ImageView image;
    private final CheckinFeedViewInterface onChildReport;

    /**
     * Holds the item from the last init call; it is null until init runs, and changeStatus returns
     * early while it is null.
     */
    private CheckInFeedItem cifi;

    public CheckInFeedView(final View v, final Context context,CheckinFeedViewInterface onChildReport) {
        super(v);
        this.mContext = context;
        checkInTV = (TextView) v.findViewById(R.id.feed_row_checkin_checkin);
        image = (ImageView) v.findViewById(R.id.feed_row_checkin_button);
        progressBar = (ProgressBar) v.findViewById(R.id.feed_row_checkin_progress);
        mView = v;
        mView.setVisibility(View.GONE);

        this.onChildReport=onChildReport;

        NBStyle.textView(checkInTV, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_colored_backgroound);

    }

    /**
     * Restores the idle look after a request: button image shown, spinner hidden, background set
     * to the given color. INVISIBLE keeps the spinner's layout space, so the row does not shift.
     */
    private void resetView(int Color){
        image.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        mView.setBackgroundColor(Color);
    }

    /**
     * The label names the action a tap will perform, not the current state. A CheckedIn or
     * Sleeping child gets the check-out text and color; any other status gets the check-in text
     * and color.
     */
    private void setStatus(Status.StatusType status, Child child) {
        String statusString;
        if (status == Status.StatusType.CheckedIn||status == Status.StatusType.Sleeping) {
            statusString = String.format(mContext.getString(R.string.feed_checkin_check_person_out), child.getDisplayName());
            checkInTV.setText(statusString);
            resetView(checkOutColor);
        } else {
            statusString = String.format(mContext.getString(R.string.feed_checkin_check_person_in), child.getDisplayName());
            checkInTV.setText(statusString);
            resetView(checkInColor);
        }
    }

    public interface OnRemoveItem{
        public void onRemove();
    }

    /**
     * Returns with no visual change unless init has run and the child still exists in Profile. The
     * status is read from the Child again here rather than taken from what init displayed, so a
     * change made since binding decides which request is sent.
     */
    public void changeStatus(final OnRemoveItem onRemoveItem) {
        if(cifi==null){
            return;
        }
        // The final local lets the callbacks use the item from tap time even if the holder is
        // rebound before the reply arrives.
        final CheckInFeedItem item = cifi;
        final Child c = Profile.getInstance().getChildById(cifi.getChildId());
        if(c==null){
            return;
        }
        image.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        VolleyFeedHandles feedHandles = new VolleyFeedHandles(mContext);

        // CheckedIn and Sleeping lead to a check-out request; every other status posts a check-in.
        if(c.getStatus().getStatusType()== Status.StatusType.CheckedIn||c.getStatus().getStatusType()== Status.StatusType.Sleeping){
            feedHandles.postCheckOut(c.id,c.institution.InstitutionId,new ResponseListener<String>() {
                @Override
                public void onError(@Nullable RequestError error) {
                    // Code 551 with a byte[] body is treated as a child report. The body is
                    // decoded as UTF-8 JSON into a ChildReportModel, tagged with the child id and
                    // passed to the listener, and the background color is left as it was. A 551
                    // without a body only restores the check-out look.
                    if(error.getRequestCode()==551){
                        if(error.getMetadata()!=null&&error.getMetadata() instanceof byte[]){
                            image.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                            String responseStr = new String((byte[]) error.getMetadata(), StandardCharsets.UTF_8);
                            ChildReportModel model=new GsonBuilder().create().fromJson(responseStr, ChildReportModel.class);
                            model.setChildId(item.getChildId());
                            onChildReport.checkinReportAvaliable(model);
                        }else{
                            resetView(checkOutColor);
                        }

                    }else{
                        // Any other error shows a generic toast and restores the check-out look,
                        // so the user can tap again.
                        Toast.makeText(mContext,mContext.getResources().getString(R.string.general_error),Toast.LENGTH_SHORT).show();
                        resetView(checkOutColor);
                    }
                }

                @Override
                public void acceptResponse(String response) {
                    // The Status is changed in place and set back on the shared Child before the
                    // row is removed through the callback; the button look is not reset on
                    // success.
                    Status s=c.getStatus();
                    s.setStatus(Status.StatusType.CheckedOut);
                    c.setStatus(s);
                    onRemoveItem.onRemove();
                }
            });
        }else {
            // Mirrors the check-out branch, using check-in colors and setting CheckedIn on
            // success.
            feedHandles.postCheckIn(c.id,c.institution.InstitutionId,new ResponseListener<String>() {
                @Override
                public void onError(@Nullable RequestError error) {
                    if(error.getRequestCode()==551){
                        if(error.getMetadata()!=null&&error.getMetadata() instanceof byte[]){
                            String responseStr = new String((byte[]) error.getMetadata(), StandardCharsets.UTF_8);
                            ChildReportModel model=new GsonBuilder().create().fromJson(responseStr, ChildReportModel.class);
                            model.setChildId(item.getChildId());

                            image.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                            onChildReport.checkinReportAvaliable(model);
                        }else{
                            resetView(checkInColor);
                        }

                    }else{
                        Toast.makeText(mContext,mContext.getResources().getString(R.string.general_error),Toast.LENGTH_SHORT).show();
                        resetView(checkInColor);

                    }
                }

                @Override
                public void acceptResponse(String response) {
                    Status s=c.getStatus();
                    s.setStatus(Status.StatusType.CheckedIn);
                    c.setStatus(s);
                    onRemoveItem.onRemove();
                }
            });
        }

    }

    public CheckInFeedItem getItem(){
        return cifi;
    }

    /**
     * The unchecked cast means the adapter must give this holder only CheckInFeedItem instances.
     */
    public void init(FeedItem feedItem) {
        cifi = (CheckInFeedItem) feedItem;
        Child c = Profile.getInstance().getChildById(cifi.getChildId());
        if(c!=null&&c.getStatus()!=null){
            setStatus(c.getStatus().getStatusType(), c);
            mView.setVisibility(View.VISIBLE);
        }else{
            mView.setVisibility(View.GONE);
        }

    }
}
