package dk.velberel.bnet.feed.model;

/**
 * A photo or video of a child's gallery. MediaType 0 is a photo, any other value a video.
 * FileName is a path with backslashes; its last part is the file's name.
 */
public class NewMediaItem {
    public int Id;
    public int MediaType;
    public String PhotoDescription;
    public String FileName;
}
