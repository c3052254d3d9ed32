package dk.velberel.bnet.contactbook.models;

/**
 * A picked file waiting to be uploaded to a contact book message.
 */
public class FileUploadAttachment {
    private final String fileName;
    private final String fileExtension;
    private final byte[] fileData;

    public FileUploadAttachment(String fileName, String fileExtension, byte[] fileData) {
        this.fileName = fileName;
        this.fileExtension = fileExtension;
        this.fileData = fileData;
    }

    /**
     * The name the file is uploaded under: its name, ending in its extension.
     */
    public String getFileName() {
        if (fileExtension == null || fileName == null || fileName.toLowerCase().endsWith(fileExtension.toLowerCase())) {
            return fileName;
        }
        return fileName + fileExtension;
    }

    public byte[] getFileData() {
        return fileData;
    }
}
