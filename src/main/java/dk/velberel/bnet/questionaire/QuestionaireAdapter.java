/*
 * Supplies a RecyclerView with questionnaire rows: the row count is the size of the given list,
 * and each view type is used as an ordinal of QuestionaireType to pick a layout and a holder.
 * HEADER and ITEM inflate the same layout and the same holder class. Every inflated row gets a
 * bottom margin before it is wrapped in its holder.
 */
package dk.velberel.bnet.questionaire;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.utils.Converter;

import java.util.List;

public class QuestionaireAdapter extends RecyclerView.Adapter<QuestionnaireItemView>{

    private final List<IQuestionaire> mDataset;
    private final Context mContext;

    public QuestionaireAdapter(List<IQuestionaire> mDataset, Context context) {
        this.mDataset = mDataset;
        this.mContext = context;
    }

    /**
     * viewType is used as an index into QuestionaireType.values(). getItemViewType is not
     * overridden, so RecyclerView passes 0 and the first constant of that enum decides the layout.
     */
    private int getLayout(int viewType){
        QuestionaireType type = QuestionaireType.values()[viewType];
        switch (type){
            case HEADER:
            case ITEM:
                return R.layout.history_illness_item;
            default:
                return 0;
        }
    }

    private QuestionnaireItemView getView(int viewType, View view) {
        QuestionaireType type = QuestionaireType.values()[viewType];
        switch (type){
            case HEADER:
                return new QuestionnaireItemView(view);
            case ITEM:
                return new QuestionnaireItemView(view);
            default:
                return null;
        }
    }

    @Override
    public QuestionnaireItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayout(viewType), parent, false);
        // The cast holds because inflating with the parent and attachToRoot false gives the view
        // layout params generated by the RecyclerView. The 20 dp bottom margin is converted to
        // pixels for the parent's context.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        layoutParams.setMargins(0,0,0, Converter.dpToPx(parent.getContext(), 20));
        view.setLayoutParams(layoutParams);
        return getView(viewType, view);
    }

    @Override
    public void onBindViewHolder(QuestionnaireItemView holder, int position) {
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
