package dk.velberel.bnet.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;

/**
 * A setting line with a title and a tick box that shows whether the setting is in place, for
 * example whether location access is granted. A tap is handled by the owner's click listener.
 */
public class CustomIsItemTickedView extends LinearLayout {
    private TextView txtTitle;
    private ImageView imgTicked;

    public CustomIsItemTickedView(Context context) {
        super(context);
        setupViews(context);
    }

    public CustomIsItemTickedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    private void setupViews(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        txtTitle = new TextView(context);
        imgTicked = new ImageView(context);
        NBStyle.textView(txtTitle, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        addView(txtTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(imgTicked, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setChecked(false);
    }

    public void init(String title) {
        txtTitle.setText(title);
    }

    public void setChecked(boolean checked) {
        imgTicked.setImageResource(checked ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
    }
}
