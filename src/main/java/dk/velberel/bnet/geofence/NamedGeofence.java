/*
 * Pairs a child with a check-in GPS region and turns that region into a circular geofence that
 * never expires and reports enter, exit and dwell. Instances sort by the region's safe id, which
 * is also the geofence request id.
 */
package dk.velberel.bnet.geofence;

import androidx.annotation.NonNull;

import com.velberel.nemborn_shared.models.CheckinGPSRegion;
import com.velberel.nemborn_shared.models.Child;
import com.google.android.gms.location.Geofence;

public class NamedGeofence implements Comparable
{
	public Child          child;
	public CheckinGPSRegion region;

	@Override
	public int compareTo(@NonNull Object object) {
		// The raw Comparable means any other argument type fails here with a ClassCastException.
		NamedGeofence other = (NamedGeofence) object;
		return region.getSafeId().compareTo(other.region.getSafeId());
	}

	public Geofence geofence() {
		// The dwell transition fires once the device has stayed inside the circle for the 2000 ms
		// loitering delay.
		return new Geofence.Builder()
				.setRequestId(region.getSafeId())
				.setTransitionTypes(
						Geofence.GEOFENCE_TRANSITION_ENTER |
						Geofence.GEOFENCE_TRANSITION_EXIT  |
						Geofence.GEOFENCE_TRANSITION_DWELL)
				.setCircularRegion(
						region.getLatitude(),
						region.getLongitude(),
						region.getRangeInMeters())
				.setExpirationDuration(Geofence.NEVER_EXPIRE)
				.setLoiteringDelay(2000)
				.build();
	}
}
