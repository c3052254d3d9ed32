package dk.velberel.bnet.survey;

import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.SurveyCheckboxItem;

/**
 * A survey answer row: a radio button for single choice, a checkbox for multiple choice. The row
 * itself takes the clicks; the button only shows the state.
 */
public class SurveyMultipleOrSingleChoiceView extends RecyclerView.ViewHolder
{
	private final CompoundButton button;

	public SurveyMultipleOrSingleChoiceView(View itemView, SurveyCheckboxAdapter.SurveyAdapterType type)
	{
		super(itemView);
		CompoundButton single = itemView.findViewById(R.id.single_choice_checkbox);
		CompoundButton multiple = itemView.findViewById(R.id.multiple_choice_checkbox);
		boolean isSingle = type == SurveyCheckboxAdapter.SurveyAdapterType.Single;
		single.setVisibility(isSingle ? View.VISIBLE : View.GONE);
		multiple.setVisibility(isSingle ? View.GONE : View.VISIBLE);
		button = isSingle ? single : multiple;
		button.setClickable(false);
		button.setFocusable(false);
		NBStyle.textView(button, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
	}

	public void init(SurveyCheckboxItem item)
	{
		button.setText(item.text);
		button.setChecked(item.checked);
	}
}
