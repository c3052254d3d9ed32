/*
 * Binds a list of SurveySummery entries to rows of a single layout: onBindViewHolder hands each
 * entry to SummeryView.init, which spreads its first to fourth values over question, answer,
 * comment label and comment. The list is kept as passed, not copied, so changes to it appear only
 * after the adapter is notified.
 */
package dk.velberel.bnet.survey;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.SurveySummery;

import java.util.ArrayList;

/**
 * The summary before a survey is sent: per question its text, the answers given and, when the
 * question takes one, the comment with its label.
 */
public class SurveySummeryAdapter extends RecyclerView.Adapter<SurveySummeryAdapter.SummeryView>
{
	/**
	 * The caller's own list; getItemCount reads its size on every call.
	 */
	private final ArrayList<SurveySummery> mDataset;

	public SurveySummeryAdapter(ArrayList<SurveySummery> summeries)
	{
		mDataset = summeries;
	}

	@NonNull
	@Override
	public SummeryView onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		// Not attached here because RecyclerView adds the row itself; parent only supplies the
		// layout parameters.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.survey_summery_row_item, parent, false);
		return new SummeryView(v);
	}

	@Override
	public void onBindViewHolder(@NonNull SummeryView holder, int position)
	{
		holder.init(mDataset.get(position));
	}

	@Override
	public int getItemCount()
	{
		return mDataset.size();
	}

	static class SummeryView extends RecyclerView.ViewHolder
	{
		private final TextView question;
		private final TextView answer;
		private final TextView commentLabel;
		private final TextView comment;

		SummeryView(View itemView)
		{
			super(itemView);
			question = itemView.findViewById(R.id.tvQuestion);
			// tv1, tv2 and tv3 hold, in that order, the answer, the comment label and the comment.
			answer = itemView.findViewById(R.id.tv1);
			commentLabel = itemView.findViewById(R.id.tv2);
			comment = itemView.findViewById(R.id.tv3);
			NBStyle.textView(question, NBStyle.Weight.bold, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
			NBStyle.textView(answer, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
			NBStyle.textView(commentLabel, NBStyle.Weight.bold, NBStyle.Size.text_medium, NBStyle.Color.text_less_important);
			NBStyle.textView(comment, NBStyle.Weight.light, NBStyle.Size.text_medium, NBStyle.Color.text_on_light_background);
		}

		void init(SurveySummery summery)
		{
			question.setText(summery.first);
			answer.setText(summery.second);
			// The comment lines are only shown for questions that have a comment.
			boolean hasComment = summery.third != null && summery.third.length() > 0;
			// Only third, the label, is tested: a row whose fourth value is set but whose third is
			// null or empty still hides both comment lines.
			commentLabel.setVisibility(hasComment ? View.VISIBLE : View.GONE);
			comment.setVisibility(hasComment ? View.VISIBLE : View.GONE);
			// Texts are set even when hidden, so a recycled row never shows an earlier entry's
			// comment.
			commentLabel.setText(summery.third);
			comment.setText(summery.fourth);
		}
	}
}
