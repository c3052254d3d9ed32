package dk.velberel.bnet.postutils;

/**
 * What a swipeable list does when PostItemTouchHelperCallback reports a finished swipe: a START
 * swipe deletes the row, an END swipe archives it.
 */
public interface IPostTouchHelperAdapter {

    void onItemDelete(int position);

    void onItemArchive(int position);
}
