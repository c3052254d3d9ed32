package dk.velberel.bnet.sharedmenu.dataobjects;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Body of a daily message for a child and a day. An empty Message deletes the day's message.
 */
public class DailyMessageData {
    public int UserId;
    public String Message;
    @SerializedName("Date")
    public Date date;
}
