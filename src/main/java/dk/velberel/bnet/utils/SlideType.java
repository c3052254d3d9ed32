package dk.velberel.bnet.utils;

/**
 * What a swipe on a list row does: nothing, move the item to the archive, or bring it back.
 */
public enum SlideType {
    NONE,
    ARCHIVE,
    RESTORE
}
