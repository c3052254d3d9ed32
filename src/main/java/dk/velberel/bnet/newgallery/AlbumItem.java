package dk.velberel.bnet.newgallery;

/**
 * An album in the gallery: its name and the URL of its cover image.
 */
public class AlbumItem {

    public String name;
    public String url;
}
