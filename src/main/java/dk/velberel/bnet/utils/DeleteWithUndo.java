/*
 * Removes list items from an adapter's dataset at once but holds back the real deletion. Removed
 * items collect in a queue and an undo bar is shown under the list. A background timer hands the
 * whole queue to executeDeleteQueue five seconds after the last removal. Tapping undo cancels the
 * timer and returns the queued items through addUndoItems. The host supplies the dataset, the
 * adapter and the callbacks through IDeleteWithUndo.
 */
package dk.velberel.bnet.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;

import java.util.ArrayList;
import java.util.List;

public class DeleteWithUndo implements View.OnClickListener{

    public interface IDeleteWithUndo {
        RecyclerView.Adapter<?> getAdapter();
        void addUndoItems(List<Object> itemsToAddToQueue);
        List<?> getDataset();
        void executeDeleteQueue(List<Object> queue);
        void itemsRemovedNotYetDeleted();
    }

    public interface UndoFinishListener {
        void finished();
    }

    /**
     * True from the first queued removal until the queue is executed or undone.
     */
    private boolean deleting = false;
    AsyncTask<Void, Void, Void> deleteTask;
    private final Context mContext;
    private UndoView undoView;
    private final IDeleteWithUndo iDeleteWithUndo;
    private ArrayList<Object> itemsToDelete;

    private final RelativeLayout mRelativeLayout;
    private UndoFinishListener listener;

    public DeleteWithUndo(Context context, IDeleteWithUndo userInterface, RelativeLayout relativeLayout) {
        mContext = context;
        this.iDeleteWithUndo = userInterface;
        this.mRelativeLayout = relativeLayout;
    }

    /**
     * The undo bar is built on first use and reused after that. It is pinned to the bottom of the
     * given RelativeLayout with a 10 dp bottom margin, and this object is passed to its init.
     */
    private void setUndoVisibility(boolean show) {
        if (undoView == null) {
            undoView = new UndoView(mContext);
            RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            relativeParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relativeParam.setMargins(0, 0, 0, Converter.dpToPx(mContext, 10));
            undoView.setLayoutParams(relativeParam);
            mRelativeLayout.addView(undoView);
            undoView.init(this);
        }

        if (show) {
            // The text shows the number of queued items, for example 3 after three removals within
            // one waiting period.
            undoView.setText(String.format(mContext.getString(R.string.delete_with_undo_listener_items_deleating), itemsToDelete.size()));
            undoView.setVisibility(View.VISIBLE);
        } else {
            undoView.setVisibility(View.GONE);
        }
    }

    public void addItemToRemoveList(int position) {

        deleting = true;
        if (itemsToDelete == null)  {
            itemsToDelete = new ArrayList<>();
        }
        // The item is queued before removal so that position still points at it; the adapter is
        // then told of that single removal.
        itemsToDelete.add(iDeleteWithUndo.getDataset().get(position));
        iDeleteWithUndo.getDataset().remove(position);
        iDeleteWithUndo.getAdapter().notifyItemRemoved(position);
        iDeleteWithUndo.itemsRemovedNotYetDeleted();
        setUndoVisibility(true);

        // Cancelling the pending task restarts the five-second wait, so rapid removals are deleted
        // together. A cancelled AsyncTask skips onPostExecute, so only the newest task executes
        // the queue.
        if (deleteTask != null) {
            deleteTask.cancel(true);
        }

        deleteTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {

                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                executeQueue();
            }
        };
        deleteTask.execute();
    }

    /**
     * Leaves itemsToDelete in place; resetItemsToDelete is what clears it for the next batch.
     */
    public void executeQueue() {
        iDeleteWithUndo.executeDeleteQueue(itemsToDelete);
        deleting = false;
        setUndoVisibility(false);
    }

    public boolean isDeleting() {
        return deleting;
    }

    @Override
    public void onClick(View v) {
        undoClicked();
    }

    public void resetItemsToDelete() {
        itemsToDelete = null;
    }

    public void setListener(UndoFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Undo empties the queue, so a later removal starts a new batch.
     */
    public void undoClicked() {
        if (deleteTask != null) {
            deleteTask.cancel(true);
        }
        if (itemsToDelete != null) {
            iDeleteWithUndo.addUndoItems(itemsToDelete);
            itemsToDelete = null;
        }
        setUndoVisibility(false);
        if (listener != null) {
            listener.finished();
        }
        deleting = false;
    }
}
