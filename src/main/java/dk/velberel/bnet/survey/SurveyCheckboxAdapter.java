/*
 * Feeds a list of survey checkbox items into a RecyclerView. Each item gets one inflated checkbox
 * row, and the item is bound through the view holder. The holder also receives the
 * single-or-multiple mode chosen at construction. Row taps go to an optional click listener, along
 * with the holder and the bound position.
 */
package dk.velberel.bnet.survey;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.SurveyCheckboxItem;

import java.util.List;

public class SurveyCheckboxAdapter extends RecyclerView.Adapter<SurveyMultipleOrSingleChoiceView> {

    private List<SurveyCheckboxItem> mDataset;
    private SurveyOnItemClick mListener;
    private SurveyAdapterType mAdapterType;

    public enum SurveyAdapterType {
        Single,
        Multiple
    }

    /**
     * Keeps the caller's list object itself, so clear() and the caller see the same items.
     */
    public SurveyCheckboxAdapter(List<SurveyCheckboxItem> checkboxItems, SurveyAdapterType adapterType) {
        mDataset = checkboxItems;
        mAdapterType = adapterType;
    }

    public void clear() {
        mDataset.clear();
        notifyDataSetChanged();
    }

    public SurveyCheckboxItem getItem(final int position) {
        return mDataset.get(position);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void setOnItemClickedListener(SurveyOnItemClick listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final SurveyMultipleOrSingleChoiceView holder, final int position) {
        // The row click handler is replaced on each bind. If no listener has been set, taps do
        // nothing.
        holder.init(this.getItem(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.itemClicked(holder, position);
                }
            }
        });
    }

    @NonNull
    @Override
    public SurveyMultipleOrSingleChoiceView onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.checkbox_row_item, viewGroup, false);
        // Every holder gets the same adapter type, which is fixed for the adapter's life.
        return new SurveyMultipleOrSingleChoiceView(v, mAdapterType);
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type, so all rows share the one inflated layout.
        return 0;
    }


    public interface SurveyOnItemClick {
        void itemClicked(SurveyMultipleOrSingleChoiceView view, int position);
    }

}
