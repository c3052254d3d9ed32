package dk.velberel.bnet.contactbook.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A file attached to a contact book message. Id is the guid the file is fetched by.
 */
public class ContactBookMessageAttachment implements Serializable {

    @Expose
    @SerializedName("Id")
    private String id;

    @Expose
    @SerializedName("FileName")
    private String fileName;

    @Expose
    @SerializedName("FileExtension")
    private String fileExtension;

    @Expose
    @SerializedName("FilePath")
    private String filePath;

    public String getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public String getFilePath() {
        return filePath;
    }
}
