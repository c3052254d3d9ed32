package dk.velberel.bnet.models;

/**
 * A selectable answer option of a single or multiple choice question.
 */
public class SurveyCheckboxItem {
    public int id;
    public String text;
    public boolean checked;

    public SurveyCheckboxItem(int id, String text, boolean checked) {
        this.id = id;
        this.text = text;
        this.checked = checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
