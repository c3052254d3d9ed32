package dk.velberel.bnet.utils;

import com.velberel.nemborn_shared.models.BeaconModel;

/**
 * Keys that name a check-in region (a child's institution geofence, or a beacon) in the location
 * cache.
 */
public class LocationUtils {

    public static String getGeofenceKey(int childId, int institutionId) {
        return "geofence_" + childId + "_" + institutionId;
    }

    public static String getBeaconModelKey(BeaconModel beacon) {
        return "beacon_" + beacon.Uuid + "_" + beacon.Major + "_" + beacon.Minor;
    }
}
