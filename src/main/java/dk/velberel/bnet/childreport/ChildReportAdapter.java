/*
 * Feeds child reports into a RecyclerView, one inflated row per report. Every add re-sorts the
 * backing list by timestamp and then redraws all rows, so after an add, positions follow
 * oldest-first order. Bound rows pass taps to an optional OnItemClick listener along with their
 * position.
 */
package dk.velberel.bnet.childreport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;

import java.util.Collections;
import java.util.List;

public class ChildReportAdapter extends RecyclerView.Adapter<ChildReportView> {

  public interface OnItemClick {
    void itemClicked(ChildReportView holder, int adapterPosition);
  }

  private List<ChildReport> mDataset;
  private final Context mContext;
  private OnItemClick mListener;

  /**
   * Keeps the caller's list itself, not a copy, so every add, remove and clear also changes that
   * list; the list is not sorted here.
   */
  public ChildReportAdapter(List<ChildReport> list, Context context) {
    mDataset = list;
    mContext = context;
  }

  public void addItem(ChildReport item) {
    mDataset.add(item);
    // Re-sorting after each insert keeps timestamp order; notifyDataSetChanged then rebinds every
    // row rather than animating one.
    Collections.sort(mDataset);
    notifyDataSetChanged();
  }

  public synchronized void addItems(ChildReport[] items) {
    Collections.addAll(mDataset, items);
    Collections.sort(mDataset);
    notifyDataSetChanged();
  }

  public synchronized void addItems(List<ChildReport> itemList) {
    mDataset.addAll(itemList);
    Collections.sort(mDataset);
    notifyDataSetChanged();
  }

  public void clear() {
    mDataset.clear();
    notifyDataSetChanged();
  }

  public ChildReport getItem(int position) {
    return mDataset.get(position);
  }

  @Override
  public int getItemCount() {
    return mDataset.size();
  }

  @Override
  public int getItemViewType(int position) {
    // There is a single row type, so any created holder can bind any report.
    return 0;
  }

  public void removeItemAtPosition(int position) {
    mDataset.remove(position);
    notifyDataSetChanged();
  }

  public void setOnItemClickedListener(OnItemClick listener) {
    mListener = listener;
  }

  @Override
  public void onBindViewHolder(final ChildReportView holder, final int position) {
    // The position is the one passed at bind time, and it is what the listener receives on a tap.
    holder.init(getItem(position));
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mListener != null) {
          mListener.itemClicked(holder, position);
        }
      }
    });
  }

  @Override
  public ChildReportView onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    final View view = LayoutInflater.from(viewGroup.getContext()).inflate(
        R.layout.history_child_report, viewGroup, false);
    return new ChildReportView(view, mContext);
  }
}
