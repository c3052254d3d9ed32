/*
 * Serializable institution record mapped by Gson whose getValidRegions supplies its GPS regions:
 * the listed Locations filtered by isValid, or one region built from the institution's own
 * coordinates.
 */
package com.velberel.nemborn_shared.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Institution implements Serializable {
    public int InstitutionId;
    public double Latitude;
    public double Longitude;
    @SerializedName("InstitutionName")
    public String name;
    @SerializedName("Locations")
    public List<CheckinGPSRegion> checkinGPSRegions;
    @SerializedName("Beacons")
    public List<BeaconModel> checkinBeaconRegions;

    public String getName() {
        return this.name;
    }

    public List<CheckinGPSRegion> getValidRegions() {
        ArrayList<CheckinGPSRegion> validRegions = new ArrayList<>();
        if (checkinGPSRegions != null) {
            for (CheckinGPSRegion region : checkinGPSRegions) {
                if (region.isValid()) {
                    validRegions.add(region);
                }
            }
        } else if (isLatitudeAndLongitideValid()) {
            //Generate region
            String key = "" + Latitude + Longitude;
            // Built only when Locations is null, not when it is an empty list. The key
            // concatenates the coordinates, e.g. 55.6 and 12.5 give "55.612.5", and the last
            // argument is fixed at 100.
            CheckinGPSRegion region = new CheckinGPSRegion(key, this.InstitutionId, "", this.Latitude, this.Longitude, 100);
            validRegions.add(region);
        }
        return validRegions;
    }

    /**
     * Treats a coordinate of exactly 0 on either axis as unset, so the coordinates are invalid if
     * either one is 0.
     */
    public Boolean isLatitudeAndLongitideValid() {
        return !(this.Latitude == 0 || this.Longitude == 0);
    }
}
