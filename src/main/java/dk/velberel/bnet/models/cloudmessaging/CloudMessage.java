/*
 * Holds a push message whose event times are strings and whose sender and receiver are nested JSON
 * strings. The getters parse these on demand and make a new formatter or Gson on each call, so no
 * state is cached between calls.
 */
package dk.velberel.bnet.models.cloudmessaging;

import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CloudMessage {
    public String EventTimeEnd;
    public String EventTimeStart;
    public String CloudMessageReceiver;
    public String CloudMessageSender;
    public int Count;
    public CloudMessageType CloudMessageType;
    public String ExtraInformation;

    public Date getEventTimeEnd() {
        // The pattern has no zone, so the text is read in the device's default time zone.
        // parse(String) reads from the start and ignores any trailing text after the seconds.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

        try {
            return dateFormat.parse(this.EventTimeEnd);
        } catch (Exception e){
            e.printStackTrace();

            // Any failure, including a null string, returns the current time instead of throwing.
            return new Date();
        }
    }

    public Date getEventTimeStart() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

        try {
            return dateFormat.parse(this.EventTimeStart);
        } catch (Exception e){
            e.printStackTrace();

            return new Date();
        }
    }

    public String getRecieverName(){
        // Gson returns null for null or empty input, hence the null check, which also covers a
        // missing Name.
        CloudMessagePerson reciever = new Gson().fromJson(this.CloudMessageReceiver, CloudMessagePerson.class);

        if (reciever == null || reciever.Name == null){
            return  "";
        }

        return reciever.Name;
    }

    /**
     * Works the same way as getRecieverName, but uses the sender JSON.
     */
    public String getSenderName(){
        CloudMessagePerson sender = new Gson().fromJson(this.CloudMessageSender, CloudMessagePerson.class);

        if (sender == null || sender.Name == null){
            return  "";
        }

        return sender.Name;
    }
}
