/*
 * Shows one row per check-in region in a RecyclerView. Each row shows the region name, the
 * formatted enter, exit and last-notification times, and a beacon or GPS icon. The adapter
 * inflates every row from one layout into a ChildCheckInLocationItem holder and hands binding to
 * it. The holder gets its title strings, and the context used to launch the map, from the Context
 * the adapter stores. Tapping a GPS row opens the region's coordinates in a map app, while beacon
 * rows get no click handler. updateAdapter swaps the whole list and redraws every row.
 */
package dk.velberel.bnet.fragments.settings.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;


import dk.velberel.bnet.R;
import dk.velberel.bnet.fragments.settings.Models.RegionMetaModel;
import dk.velberel.bnet.utils.DateTimeUtils;
import dk.velberel.bnet.views.CustomDisplayInfoView;

import java.util.List;
import java.util.Locale;

public class CheckinNotificationLocationRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Backing list. It is not copied, so the caller's list is read directly and must be non-null
     * before the first getItemCount call.
     */
    private List<RegionMetaModel> mDataList = null;
    private Context mContext;

    public CheckinNotificationLocationRecycleAdapter(List<RegionMetaModel> dataList, Context context)
    {
        this.mDataList = dataList;
        this.mContext = context;
    }

    /**
     * Static accessor the inner holder uses to reach the constructor's Context, both for string
     * resources and for starting the map activity.
     */
    public static Context getContext(CheckinNotificationLocationRecycleAdapter adapter)
    {
        return adapter.mContext;
    }

    @Override
    public int getItemCount()
    {
        return mDataList.size();
    }

    /**
     * Returning the position makes each row its own view type, so a holder is only reused for the
     * same position. onCreateViewHolder ignores the type and inflates the same layout for all of
     * them.
     */
    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i)
    {
        // The cast holds because onCreateViewHolder only creates ChildCheckInLocationItem holders.
        RegionMetaModel model = mDataList.get(i);
        ChildCheckInLocationItem.bindItem((ChildCheckInLocationItem) viewHolder, model);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type)
    {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.checkin_notification_location_item, viewGroup, false);
        return new ChildCheckInLocationItem(view);
    }

    /**
     * Replaces the reference instead of merging the lists. notifyDataSetChanged rebinds every
     * visible row because no finer change events are sent.
     */
    public void updateAdapter(List<RegionMetaModel> newList)
    {
        this.mDataList = newList;
        notifyDataSetChanged();
    }

    public class ChildCheckInLocationItem extends RecyclerView.ViewHolder
    {
        private CustomDisplayInfoView lastNotification, regionEntered, regionExited;
        private String noInfoText, regionEnteredTitle, regionExitTitle, regionNotificationTitle;
        private TextView regionName;
        private ImageView locationIcon;

        public ChildCheckInLocationItem(View itemView)
        {
            super(itemView);
            // The title and fallback strings are loaded once per holder, so bind can reuse them
            // for every row this holder later shows.
            initTextResources();
            lastNotification = itemView.findViewById(R.id.fragment_checkin_notification_last_notification);
            regionEntered = itemView.findViewById(R.id.fragment_checkin_notification_region_entered);
            regionExited = itemView.findViewById(R.id.fragment_checkin_notification_region_exited);
            regionName = itemView.findViewById(R.id.fragment_checkin_notification_textview_region_name);
            locationIcon = itemView.findViewById(R.id.fragment_checkin_notification_imageview_gps_location);
        }

        // Click handler for a GPS region item; opens the region in a map app
        public static void onItemClick(ChildCheckInLocationItem item, RegionMetaModel model, View view)
        {
            item.openMap(model, view);
        }

        public static void bindItem(ChildCheckInLocationItem item, RegionMetaModel model)
        {
            item.bind(model);
        }

        /**
         * Binds a View to its according data and handles all UI impression based on data
         *
         * @param model Model that holds all data that is used for the binded view
         */
        private void bind(RegionMetaModel model)
        {
            regionName.setText(model.getRegionName());
            // The listener is set or cleared on every bind because holders are recycled. Without
            // clearing it, a beacon row could keep a map listener left over from a GPS row.
            if (!model.isBeacon())
            {
                itemView.setOnClickListener(v -> openMap(model, v));
            } else
            {
                itemView.setOnClickListener(null);
            }
            // A missing date falls back to the shared no-info text. A present date is formatted as
            // day, short month name and year, then the 24-hour time with seconds.
            String lastEntry = model.getDateEnterRegion() != null ?
                    DateTimeUtils.getDateAsString("dd MMM yyyy - HH:mm:ss", model.getDateEnterRegion()) : noInfoText;

            String lastExit = model.getDateExitRegion() != null ?
                    DateTimeUtils.getDateAsString("dd MMM yyyy - HH:mm:ss", model.getDateExitRegion()) : noInfoText;

            String lastNotificationSendTime = model.getDateLastNotification() != null ?
                    DateTimeUtils.getDateAsString("dd MMM yyyy - HH:mm:ss", model.getDateLastNotification()) : noInfoText;

            regionEntered.init(regionEnteredTitle, lastEntry);
            regionExited.init(regionExitTitle, lastExit);
            lastNotification.init(regionNotificationTitle, lastNotificationSendTime);

            if (model.isBeacon())
            {
                locationIcon.setImageResource(R.drawable.ic_beacon);
            } else
            {
                locationIcon.setImageResource(R.drawable.ic_gps);
            }
        }

        private void openMap(RegionMetaModel model, View view)
        {
            // Builds a geo URI that uses the coordinates both as map centre and as search query,
            // at zoom 18. Locale.ENGLISH keeps the decimal separator a dot: 55.5 and 10.2 give
            // "geo:55.500000,10.200000?z=18&q=55.500000,10.200000".
            String latitude = String.format(Locale.ENGLISH, "geo:%f,%f?z=%d&q=%f,%f", model.getLatitude(), model.getLongitude(), 18, model.getLatitude(), model.getLongitude());
            Uri uri = Uri.parse(latitude);
            // ACTION_VIEW lets any installed app that handles geo URIs open the location.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getContext(CheckinNotificationLocationRecycleAdapter.this).startActivity(intent);
        }

        private void initTextResources()
        {
            noInfoText = getContext(CheckinNotificationLocationRecycleAdapter.this).getResources().getString(R.string.settings_beacon_notification_section_date_exited_no_info);
            regionEnteredTitle = getContext(CheckinNotificationLocationRecycleAdapter.this).getResources().getString(R.string.settings_beacon_notification_section_date_entered);
            regionExitTitle = getContext(CheckinNotificationLocationRecycleAdapter.this).getResources().getString(R.string.settings_beacon_notification_section_date_exited);
            regionNotificationTitle = getContext(CheckinNotificationLocationRecycleAdapter.this).getResources().getString(R.string.settings_beacon_notification_section_date_notification);
        }
    }
}
