/*
 * Holds a named circular area for an institution, given by a centre latitude and longitude and a
 * range in meters. The SerializedName annotations map these fields to the Gson JSON keys Id,
 * InstitutionId, Name, Latitude, Longitude and RangeInMeters. Serializable lets the object be
 * passed as a Java-serialized extra.
 */
package com.velberel.nemborn_shared.models

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CheckinGPSRegion (
    @SerializedName("Id")
    var regionId: String,

    @SerializedName("InstitutionId")
    var institutionId: Int,

    @SerializedName("Name")
    var name:String,

    @SerializedName("Latitude")
    var latitude:Double,

    @SerializedName("Longitude")
    var longitude:Double,

    @SerializedName("RangeInMeters")
    var rangeInMeters: Int
) : Serializable
{
    // Returns regionId unless it equals the fixed comparison string or is empty. Otherwise it
    // returns institutionId as text, so institutionId 42 gives "42".
    fun getSafeId() : String {
        if (regionId != null && !regionId.equals("00000000-0000-0000-0000-000000000000") && !regionId.equals("")) {
            return regionId;
        }

        return "${institutionId}";
    }

    // Any numeric field that is exactly zero makes the region invalid, as does an empty id; for
    // example, latitude 52.1 with longitude 0.0 returns false.
    fun isValid(): Boolean {
        val lat = latitude;
        val lon = longitude;
        val institution = institutionId;
        val range = rangeInMeters;
        val idIsNull = regionId == null;
        if (idIsNull) {
            return false;
        }
        val latIsNull = lat == 0.0;
        if (latIsNull) {
            return false;
        }
        val lonIsNull = lon == 0.0;
        if (lonIsNull) {
            return false;
        }
        val instIsNull = institution == 0;
        if (instIsNull) {
            return false;
        }
        val rangeIsNull = range == 0;
        if (rangeIsNull) {
            return false;
        }
        val isNullOrEmpty = TextUtils.isEmpty(regionId);
        if (isNullOrEmpty) {
            return false;
        }

        return true;

    }
}
