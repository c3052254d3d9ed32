/*
 * A LinearLayout that inflates a filter button layout, fills its text and image from XML
 * attributes, and flips a boolean toggled state on each click. The state starts true. A click or
 * setToggle updates it and then hides the overlay view when the state is true and shows it when
 * false. The static helpers read, write and refresh this same field, and the click listener goes
 * through them.
 */
package dk.velberel.bnet.calendar.filter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.models.CalendarItemType;

/* Base class for filter buttons.
*  A filterbutton decides if the resource should be visible (select state)
*/
public class BaseFilterButton extends LinearLayout {
    private ImageView imageView;
    private TextView textView;
    private LinearLayout overlay;
    private String mText;
    private boolean toggled;
    private Drawable mRes;
    public CalendarItemType type;

    public static boolean getToggled(BaseFilterButton baseFilterButton) {
        return baseFilterButton.toggled;
    }

    public static void setToggled(BaseFilterButton baseFilterButton, boolean toggled) {
        baseFilterButton.toggled = toggled;
    }

    public static void applyToggleGraphics(BaseFilterButton baseFilterButton) {
        baseFilterButton.handleToggleGrapichs();
    }

    public BaseFilterButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read before inflation so that mText and mRes are already set when
        // setupFilterButton copies them into the child views.
        handleAttributes(context, attrs);

        // Inflation must come before setupFilterButton, because its findViewById lookups need the
        // inflated children.
        View.inflate(context, R.layout.filter_button, this);

        setupFilterButton(context);

        // This is set after setup without calling handleToggleGrapichs, so the overlay keeps the
        // visibility given in the layout until the first click or setToggle.
        toggled = true;
    }

    private void handleAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BaseFilterButton, 0, 0);
        try {
            // Index 1 is read as the label and index 0 as the icon, and either is null when its
            // attribute is absent. The recycle in finally releases the array even if a read
            // throws.
            mText = a.getString(1);
            mRes = a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }

    private void handleToggleGrapichs() {
        // The guard covers the case where findViewById found no overlay in the inflated layout.
        if(overlay != null){
            overlay.setVisibility(toggled ? GONE : VISIBLE);
        }
    }

    private void setupFilterButton(Context context) {
        textView = (TextView) findViewById(R.id.filter_button_text);
        imageView = (ImageView) findViewById(R.id.filter_button_image);
        overlay = (LinearLayout) findViewById(R.id.filter_button_overlay);

        textView.setText(mText);
        imageView.setImageDrawable(mRes);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is inverted first so handleToggleGrapichs reads the new value: true
                // hides the overlay and false shows it.
                BaseFilterButton.setToggled(BaseFilterButton.this,!BaseFilterButton.getToggled(BaseFilterButton.this));

                BaseFilterButton.applyToggleGraphics(BaseFilterButton.this);
            }
        });
    }

    public boolean isToggled() {
        return toggled;
    }

    /**
     * This is the instance counterpart of the static setter, and it also refreshes the overlay at
     * once.
     */
    public void setToggle(boolean toggle) {
        this.toggled = toggle;
        handleToggleGrapichs();
    }
}
