/*
 * Builds the title and the value as two styled text views stacked vertically in code; init fills
 * them and can be called again to replace both texts.
 */
package dk.velberel.bnet.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberel.nemborn_shared.utils.style.NBStyle;

/**
 * A read-only setting line: a small title above its value, for example "Entered the area" above
 * the time it happened.
 */
public class CustomDisplayInfoView extends LinearLayout {
    private TextView txtTitle;
    private TextView txtValue;

    public CustomDisplayInfoView(Context context) {
        super(context);
        setupViews(context);
    }

    public CustomDisplayInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    /**
     * Both constructors run this, so the view works when created in code and when inflated from a
     * layout. The title is small and light, the value is at normal size.
     */
    private void setupViews(Context context) {
        setOrientation(VERTICAL);
        txtTitle = new TextView(context);
        txtValue = new TextView(context);
        NBStyle.textView(txtTitle, NBStyle.Weight.light, NBStyle.Size.text_small, NBStyle.Color.text_less_important);
        NBStyle.textView(txtValue, NBStyle.Weight.regular, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        addView(txtTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(txtValue, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Until this is called, both lines are empty.
     */
    public void init(String title, String value) {
        txtTitle.setText(title);
        txtValue.setText(value);
    }
}
