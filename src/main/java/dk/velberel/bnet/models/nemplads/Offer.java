package dk.velberel.bnet.models.nemplads;

import java.util.Date;

/**
 * A free place at an institution, available between the two dates. Latitude and Longitude are
 * decimal strings and may be empty; the distance is only meaningful when DistanceCalculated.
 */
public class Offer {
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
}
