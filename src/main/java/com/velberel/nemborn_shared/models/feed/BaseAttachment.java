/*
 * Serializable id, file name and title record for feed attachments, the type
 * FileAttachmentDownloadManager works with.
 */
package com.velberel.nemborn_shared.models.feed;

import java.io.Serializable;

public class BaseAttachment implements Serializable {
    public int Id;
    public String FileName;
    public String Title;
}
