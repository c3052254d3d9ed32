/*
 * Serializable data holder for an attachment's id, stored file name and display title.
 */
package com.velberel.nemborn_shared.models.base;

import java.io.Serializable;

public class BaseAttachment implements Serializable {
    public int Id;
    public String FileName;
    public String Title;
}
