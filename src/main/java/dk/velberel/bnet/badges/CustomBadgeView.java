package dk.velberel.bnet.badges;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.velberel.nemborn_shared.utils.style.NBStyle;

/**
 * The unread counter shown beside a drawer item: the count in white on a rounded badge in the
 * brand's badge colour.
 */
public class CustomBadgeView extends AppCompatTextView {

    public CustomBadgeView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = Math.round(6 * density);

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(10 * density);
        background.setColor(NBStyle.Color.badge.intValue());
        setBackground(background);

        setPadding(padding, 0, padding, 0);
        setMinWidth(Math.round(20 * density));
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTypeface(getTypeface(), Typeface.BOLD);
        setIncludeFontPadding(false);
    }
}
