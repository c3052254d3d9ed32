/*
 * Serializable beacon record that Child.getBeaconFromUuid finds by comparing its Uuid field.
 */
package com.velberel.nemborn_shared.models;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

public class BeaconModel implements Serializable {
    public UUID Uuid;
    public int Major;
    public int Minor;
    public String Name;
    public Date statusDate;
}
