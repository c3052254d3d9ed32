/*
 * Keeps a region's identity, fixed when the object is built, apart from the data that changes as
 * the device moves: the three timestamps and the coordinates. Each of those is written only
 * through its own setter. The identity fields are final, so a region with another name or kind
 * needs a new object.
 */
package dk.velberel.bnet.fragments.settings.Models;

import java.util.Date;

/**
 * One check-in region shown in the check-in notification settings: a beacon or a GPS geofence,
 * with the last times it was entered, left and notified about. A null date means no record.
 */
public class RegionMetaModel
{
    private final boolean isBeacon;
    private final String regionName;
    private final String identifier;
    /**
     * The dates start null. Each setter stores what it is given without checks, so an exit can be
     * set before an enter, and null clears a record.
     */
    private Date dateEnterRegion;
    private Date dateExitRegion;
    private Date dateLastNotification;
    /**
     * The coordinates stay 0.0 until their setters run, and that cannot be told apart from a real
     * position at 0.0.
     */
    private double latitude;
    private double longitude;

    public RegionMetaModel(boolean isBeacon, String regionName, String identifier)
    {
        this.isBeacon = isBeacon;
        this.regionName = regionName;
        this.identifier = identifier;
    }

    public boolean isBeacon()
    {
        return isBeacon;
    }

    public String getRegionName()
    {
        return regionName;
    }

    public Date getDateEnterRegion()
    {
        return dateEnterRegion;
    }

    public void setDateEnterRegion(Date dateEnterRegion)
    {
        this.dateEnterRegion = dateEnterRegion;
    }

    public Date getDateExitRegion()
    {
        return dateExitRegion;
    }

    public void setDateExitRegion(Date dateExitRegion)
    {
        this.dateExitRegion = dateExitRegion;
    }

    public Date getDateLastNotification()
    {
        return dateLastNotification;
    }

    public void setDateLastNotification(Date dateLastNotification)
    {
        this.dateLastNotification = dateLastNotification;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }
}
