/*
 * Keeps two question lists: allQuestions, fixed at construction, and questions, the shown subset
 * that every group method indexes. Answers are looked up by question text in a shared map.
 * filterData rebuilds the shown list from the full one and notifies the view, so group positions
 * change after each filter. Each group has exactly one child row, its answer text with clickable
 * links.
 */
package dk.velberel.bnet.utils;

import android.content.Context;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Questions as groups, each with its one answer as the only child. filterData narrows the shown
 * questions to those whose question or answer text contains the query.
 */
public class CustomExpandableListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * Both lists are copies, so later changes to the caller's list do not reach the adapter, while
     * the answers map is shared with the caller.
     */
    private final List<String> allQuestions;
    private final List<String> questions;
    /**
     * Keyed by question text, so two equal questions share one answer.
     */
    private final HashMap<String, Spanned> answers;

    public CustomExpandableListAdapter(Context context, List<String> questions, HashMap<String, Spanned> answers) {
        this.context = context;
        this.allQuestions = new ArrayList<>(questions);
        this.questions = new ArrayList<>(questions);
        this.answers = answers;
    }

    /**
     * Case-insensitive; an empty or null query shows every question again.
     */
    public void filterData(String query) {
        questions.clear();
        if (query == null || query.trim().isEmpty()) {
            questions.addAll(allQuestions);
        } else {
            // Example: the query " Hours " becomes "hours" and keeps "Opening hours" and any
            // question whose answer mentions hours.
            String lowerQuery = query.trim().toLowerCase(Locale.getDefault());
            for (String question : allQuestions) {
                Spanned answer = answers.get(question);
                if (question.toLowerCase(Locale.getDefault()).contains(lowerQuery)
                        || (answer != null && answer.toString().toLowerCase(Locale.getDefault()).contains(lowerQuery))) {
                    questions.add(question);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return questions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public String getGroup(int groupPosition) {
        return questions.get(groupPosition);
    }

    @Override
    public Spanned getChild(int groupPosition, int childPosition) {
        // Null when the map lacks the question; the answer row then shows no text.
        return answers.get(questions.get(groupPosition));
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, since filtering moves questions
        // to other positions.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Built-in platform layouts; a recycled view only has its text replaced.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        TextView title = convertView.findViewById(android.R.id.text1);
        title.setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView item = convertView.findViewById(android.R.id.text1);
        item.setText(getChild(groupPosition, childPosition));
        // Answers are HTML and may hold links.
        item.setMovementMethod(LinkMovementMethod.getInstance());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
