/*
 * Fields that Gson parses from the sender and receiver JSON strings of CloudMessage.
 */
package dk.velberel.bnet.models.cloudmessaging;

public class CloudMessagePerson {
    public String Name;
    public int UserId;
}
