/*
 * Maps the server's capitalised JSON keys onto lower-case Java fields through SerializedName, so a
 * field can be renamed freely but changing a key string breaks parsing; the nested address type
 * follows the same scheme.
 */
package dk.velberel.bnet.models.nemplads;

import com.google.gson.annotations.SerializedName;

/**
 * An institution's name, address and street-view link, as shown above its offers.
 */
public class InstitutionDetails {
    @SerializedName("ObjectId")
    public int objectId;
    @SerializedName("Name")
    public String name;
    @SerializedName("AddressInfo")
    public AddressInfo addressInfo;
    @SerializedName("AddressStreetViewHref")
    public String addressStreetViewHref;

    public static class AddressInfo {
        @SerializedName("Street")
        public String street;
        @SerializedName("HouseNumber")
        public String houseNumber;
        @SerializedName("Zip")
        public String zip;
        @SerializedName("City")
        public String city;
    }
}
