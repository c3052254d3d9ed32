/*
 * Flattens an offer into a Parcel and rebuilds it: writeToParcel writes the ten fields in
 * declaration order, and CREATOR reads them back in that same order into a fresh Offer, so the two
 * lists must always change together.
 */
package dk.velberel.bnet.models.nemplads;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A free place at an institution, available between the two dates. Latitude and Longitude are
 * decimal strings and may be empty; the distance is only meaningful when DistanceCalculated.
 * Offers are handed between the NemPlads screens as parcels.
 */
public class Offer implements Parcelable {
    private int InstitutionObjectId;
    private String InstitutionName;
    private String Address;
    private String Latitude;
    private String Longitude;
    private String StreetViewImageSource;
    private Date AvailableFromDate;
    private Date AvailableToDate;
    private double DistanceFromChildHomeInKilometers;
    private boolean DistanceCalculated;

    public int getInstitutionObjectId() {
        return InstitutionObjectId;
    }

    public String getInstitutionName() {
        return InstitutionName;
    }

    public String getAddress() {
        return Address;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getStreetViewImageSource() {
        return StreetViewImageSource;
    }

    public Date getAvailableFromDate() {
        return AvailableFromDate;
    }

    public Date getAvailableToDate() {
        return AvailableToDate;
    }

    public double getDistanceFromChildHomeInKilometers() {
        return DistanceFromChildHomeInKilometers;
    }

    public boolean isDistanceCalculated() {
        return DistanceCalculated;
    }

    /**
     * A Parcel carries no field names, so each read must match the type and position of its write;
     * reading a String where an int was written shifts every later value.
     */
    public static final Creator<Offer> CREATOR = new Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel in) {
            Offer offer = new Offer();
            offer.InstitutionObjectId = in.readInt();
            offer.InstitutionName = in.readString();
            offer.Address = in.readString();
            offer.Latitude = in.readString();
            offer.Longitude = in.readString();
            offer.StreetViewImageSource = in.readString();
            long from = in.readLong();
            // Long.MIN_VALUE marks a null date because writeLong cannot carry null; a real date at
            // exactly that millisecond would come back as null.
            offer.AvailableFromDate = from == Long.MIN_VALUE ? null : new Date(from);
            long to = in.readLong();
            offer.AvailableToDate = to == Long.MIN_VALUE ? null : new Date(to);
            offer.DistanceFromChildHomeInKilometers = in.readDouble();
            // The flag travels as an int, 1 for true and 0 for false, and any non-zero value reads
            // back as true.
            offer.DistanceCalculated = in.readInt() != 0;
            return offer;
        }

        @Override
        public Offer[] newArray(int size) {
            // Used by Parcel to allocate arrays of offers; the slots start as null.
            return new Offer[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(InstitutionObjectId);
        dest.writeString(InstitutionName);
        dest.writeString(Address);
        dest.writeString(Latitude);
        dest.writeString(Longitude);
        dest.writeString(StreetViewImageSource);
        // For example, an offer with no AvailableToDate writes Long.MIN_VALUE on the next line,
        // and createFromParcel turns that back into null.
        dest.writeLong(AvailableFromDate == null ? Long.MIN_VALUE : AvailableFromDate.getTime());
        dest.writeLong(AvailableToDate == null ? Long.MIN_VALUE : AvailableToDate.getTime());
        dest.writeDouble(DistanceFromChildHomeInKilometers);
        dest.writeInt(DistanceCalculated ? 1 : 0);
    }
}
