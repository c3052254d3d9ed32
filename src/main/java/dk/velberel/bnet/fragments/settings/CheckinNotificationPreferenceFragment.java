/*
 * Settings screen for check-in notifications. It shows whether location permission is granted and
 * whether high-accuracy location mode is on. It also lists every beacon region and geofence of the
 * profile's children with their cached enter, exit and notification times. Tapping a status row
 * opens the matching system settings screen. onCreateView builds and wires the views and sets the
 * status ticks, while onResume rebuilds the region list on every resume and refreshes the ticks,
 * skipping that refresh once right after onCreateView through the onCreateViewCalled flag.
 * mContext is set in onCreate and read by the helpers, so they must run after it.
 */
package dk.velberel.bnet.fragments.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velberel.nemborn_shared.models.BeaconModel;
import com.velberel.nemborn_shared.models.Child;

import dk.velberel.bnet.R;
import dk.velberel.bnet.fragments.settings.Adapters.CheckinNotificationLocationRecycleAdapter;
import dk.velberel.bnet.fragments.settings.Models.RegionMetaModel;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.ConfigUtils;
import dk.velberel.bnet.utils.LocationCacheUtils;
import dk.velberel.bnet.utils.LocationUtils;
import dk.velberel.bnet.views.CustomIsItemTickedView;
import dk.velberel.bnet.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CheckinNotificationPreferenceFragment extends PreferenceFragment {

    private View mView;
    private EmptyRecyclerView mRecyclerView;
    private CheckinNotificationLocationRecycleAdapter mRecycleAdapter;
    private CustomIsItemTickedView mLocationSettingsContainer, mPermissionSettingsContainer;
    private RelativeLayout mBlueToothContainer;
    private Context mContext;
    private List<RegionMetaModel> mDataList;
    /**
     * True only between onCreateView and the next onResume, so the status checks just made in
     * onCreateView are not repeated.
     */
    private boolean onCreateViewCalled = false;

    /**
     * Static wrappers that forward to the private click handlers for a given fragment instance.
     */
    public static void invokePermissionClick(CheckinNotificationPreferenceFragment fragment,View v) {
        fragment.openAppDetailsSettings(v);
    }
    public static void invokeLocationClick(CheckinNotificationPreferenceFragment fragment,View v) {
        fragment.openLocationSettings(v);
    }
    /**
     * Joins the decimal strings with no separator; for example latitude 55.5, longitude 12.25 and
     * user 7 give "55.512.257".
     */
    private String getCustomLocationIdentifier(double latitude, double longitude, int userId) {
        return String.valueOf(latitude) + String.valueOf(longitude) + String.valueOf(userId);
    }

    /**
     * The first call creates and attaches the adapter; later calls hand it the freshly built list
     * and attach it again if the view was recreated.
     */
    private void initAdapter() {
        if (mRecycleAdapter == null) {
            mRecycleAdapter = new CheckinNotificationLocationRecycleAdapter(mDataList, mContext);
            mRecyclerView.setAdapter(mRecycleAdapter);
        }
        else {
            mRecycleAdapter.updateAdapter(mDataList);
            if (mRecyclerView.getAdapter() != mRecycleAdapter) mRecyclerView.setAdapter(mRecycleAdapter);
        }

    }

    private void initViews() {
        mRecyclerView = mView.findViewById(R.id.fragment_checkin_notification_recycleview_location_data);
        mLocationSettingsContainer = mView.findViewById(R.id.fragment_checkin_notification_location_settings_container);
        mPermissionSettingsContainer = mView.findViewById(R.id.fragment_checkin_notification_permission_settings_container);
        mBlueToothContainer = mView.findViewById(R.id.fragment_checkin_notification_bluetooth_container);
        String locationSourceText = mContext.getResources().getString(R.string.settings_pref_header_checkin_notification_location);
        mLocationSettingsContainer.init(locationSourceText);
        String locationPermissionText = mContext.getResources().getString(R.string.settings_pref_header_checkin_notification_permission);
        mPermissionSettingsContainer.init(locationPermissionText);
    }

    private void openAppDetailsSettings(View view) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points the system app details screen at this app, where the user can
        // change its permissions.
        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
        intent.setData(uri);
        mContext.startActivity(intent);
    }

    private void openLocationSettings(View view) {
        // Opens the system location source screen, where the user can change the location mode
        // that setupLocationCheckStatus reads.
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }



    private void setupAdapterData() {
        // A new list is built each time, so entries from the previous resume are dropped; with no
        // children the list stays empty.
        mDataList = new ArrayList<>();
        List<Child> children = Profile.getInstance().getChildList();
        LocationCacheUtils locationCacheUtils = LocationCacheUtils.getInstance(mContext);

        // Add all institutions from all children
        for (Child child : children) {

            // Add all beacons from institution
            List<BeaconModel> beaconFences = child.institution.checkinBeaconRegions;
            // Beacon entries are flagged true and keyed by LocationUtils.getBeaconModelKey, and
            // the same key reads all three cached times.
            if (beaconFences != null && !beaconFences.isEmpty()) {
                for (BeaconModel beaconModel : beaconFences) {
                    String beaconIdentifier = LocationUtils.getBeaconModelKey(beaconModel);
                    RegionMetaModel regionInfoModel = new RegionMetaModel(true, beaconModel.Name, beaconIdentifier);
                    regionInfoModel.setDateEnterRegion(locationCacheUtils.getLocationEnteredTime(beaconIdentifier));
                    regionInfoModel.setDateExitRegion(locationCacheUtils.getLocationExitTime(beaconIdentifier));
                    regionInfoModel.setDateLastNotification(locationCacheUtils.getLocationNotificationTime(beaconIdentifier));
                    mDataList.add(regionInfoModel);
                }
            }

            // Add all geofences from institution
            String geofenceIdentifier = LocationUtils.getGeofenceKey(child.id, child.InstitutionId);
            // Each child adds exactly one geofence entry whether or not it has beacons, so a child
            // with two beacons gives three entries.
            String geofenceName = child.institution.Latitude + " - " + child.institution.Longitude;
            String geofenceCustomIdentifer = getCustomLocationIdentifier(child.institution.Latitude, child.institution.Longitude, child.id);
            // The entry is flagged false, labelled with the raw coordinates and identified by the
            // custom string, while its cached times are read with the geofence key; geofence
            // entries get no last-notification time.
            RegionMetaModel regionInfoModel = new RegionMetaModel(false, geofenceName, geofenceCustomIdentifer);
            regionInfoModel.setDateEnterRegion(locationCacheUtils.getLocationEnteredTime(geofenceIdentifier));
            regionInfoModel.setDateExitRegion(locationCacheUtils.getLocationExitTime(geofenceIdentifier));
            regionInfoModel.setLatitude(child.institution.Latitude);
            regionInfoModel.setLongitude(child.institution.Longitude);
            mDataList.add(regionInfoModel);
        }
    }

    private void setupBluetoothStatus() {
    }

    private void setupLocationCheckStatus() {
        try {
            int locationMode = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE);

            // Only high-accuracy mode ticks the row; any other mode unticks it.
            if (locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                mLocationSettingsContainer.setChecked(true);
            } else mLocationSettingsContainer.setChecked(false);
        } catch (Settings.SettingNotFoundException e) {
            // If the setting cannot be read, the row is shown unticked.
            e.printStackTrace();
            mLocationSettingsContainer.setChecked(false);
        }

    }

    private void setupOnClickSettings() {
        mPermissionSettingsContainer.setOnClickListener(this::openAppDetailsSettings);
        mLocationSettingsContainer.setOnClickListener(this::openLocationSettings);
    }

    private void setupPermissionCheckStatus() {
        // From Android 10 (Q) the background location permission decides the tick; earlier
        // versions check fine location instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mPermissionSettingsContainer.setChecked(true);
            } else mPermissionSettingsContainer.setChecked(false);
        } else {
            if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mPermissionSettingsContainer.setChecked(true);
            } else mPermissionSettingsContainer.setChecked(false);
        }

    }

    private void setupViews() {
        mRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);

        // The list is hidden when no child has the SETTINGS_CHECKIN feature, but onResume still
        // builds its data and adapter.
        boolean canUserAccess = Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.SETTINGS_CHECKIN);
        if (!canUserAccess)
            mRecyclerView.setVisibility(View.GONE);
        else
            mRecyclerView.setVisibility(View.VISIBLE);
    }

    public CheckinNotificationPreferenceFragment newInstance() {
        return new CheckinNotificationPreferenceFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept here because the view, status and adapter helpers read mContext for
        // resources, permission checks, the location cache and starting activities.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        onCreateViewCalled = true;
        mView = inflater.inflate(R.layout.fragment_checkin_notification, container, false);
        initViews();
        setupViews();
        setupPermissionCheckStatus();
        setupLocationCheckStatus();
        setupBluetoothStatus();
        setupOnClickSettings();

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only setup correct permissions check status if onCreateViewCalled
        // has not been called (as without it, we will double up / have unused load calls)
        if (!onCreateViewCalled) {
            setupPermissionCheckStatus();
            setupLocationCheckStatus();
            setupBluetoothStatus();
        }
        // Region data and the adapter are refreshed on every resume, so times cached while the
        // user was away show up on return.
        setupAdapterData();
        initAdapter();

        // Reset param
        onCreateViewCalled = false;
    }
}
