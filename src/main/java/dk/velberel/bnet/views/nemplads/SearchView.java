/*
 * Search bar made of a date button, a search button and a switch, whose children are looked up
 * once inflation finishes and whose taps and switch changes are forwarded to a single
 * SearchListener. The setters write to those looked-up children, so they work only after
 * onFinishInflate has run. The listener may be set before or after that, since each handler reads
 * it at event time and does nothing while it is null.
 */
package dk.velberel.bnet.views.nemplads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import dk.velberel.bnet.R;

import java.util.Date;
import java.util.Locale;

public class SearchView extends RelativeLayout {
    private SearchListener listener;
    private Button btnDatePicker;
    private Button btnSearch;
    private Switch swFavorsInstitution;

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        btnDatePicker = findViewById(R.id.btnDatePicker);
        btnDatePicker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelectDateClicked();
                }
            }
        });

        btnSearch = findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSearchClicked();
                }
            }
        });

        swFavorsInstitution = findViewById(R.id.swFavorsInstitution);
        swFavorsInstitution.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onFavorsInstitutionChanged(isChecked);
                }
            }
        });
    }

    /**
     * Android's setChecked fires the change listener when the state actually changes, so this also
     * reaches onFavorsInstitutionChanged unless the switch already had that state.
     */
    public void setFavorsInstitution(boolean favorsInstitution) {
        swFavorsInstitution.setChecked(favorsInstitution);
    }

    public void setSearchButtonTitle(String title) {
        btnSearch.setText(title);
    }

    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    /**
     * A null date resets the button to the prompt text. Otherwise the button shows the day of
     * month without a leading zero, a dot, the full month name and the four-digit year, spelled in
     * the device's default locale.
     */
    public void setSelectedDate(Date date) {
        if(date != null) {
            btnDatePicker.setText(String.format(Locale.getDefault(), "%1$te. %1$tB %1$tY", date));
        } else {
            btnDatePicker.setText(getResources().getString(R.string.nemplads_search_start_date_prompt));
        }
    }

    public interface SearchListener {
        void onFavorsInstitutionChanged(boolean favorIndstitution);
        void onSearchClicked();
        void onSelectDateClicked();
    }
}
