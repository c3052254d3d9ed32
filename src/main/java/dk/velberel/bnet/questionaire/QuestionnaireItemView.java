/*
 * Wraps a row view so RecyclerView can recycle it; it holds no references and binds nothing.
 */
package dk.velberel.bnet.questionaire;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a QuestionaireAdapter row.
 */
public class QuestionnaireItemView extends RecyclerView.ViewHolder
{
	public QuestionnaireItemView(View itemView)
	{
		super(itemView);
	}
}
