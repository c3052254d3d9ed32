/*
 * Declares a mutable cookie for the RFC 2965 Set-Cookie2 header, adding a comment URL, a discard
 * flag and a port list to the plain cookie setters and getters.
 */
package org.apache.http.cookie;

import java.util.Date;

@Deprecated
public interface SetCookie2
extends
SetCookie {

    void setComment(String comment);

    void setCommentURL(String commentURL);

    void setDiscard(boolean discard);

    /**
     * The ports limit which server ports the cookie may be sent back to.
     */
    void setPorts(int []ports);

    void setSecure(boolean secure);

    void setVersion(int version);
    
    void setDomain(String domain);
    
    void setExpiryDate(java.util.Date expiryDate);
    
    void setPath(String path);

    void setValue(String value);


    String getName();

    String getValue();

    int getVersion();

    java.util.Date getExpiryDate();

    boolean isPersistent();


    boolean isSecure();

    String getPath();

    String getComment();

    String getCommentURL();

    int[] getPorts();

    String getDomain();

    boolean isExpired(java.util.Date date);
}
