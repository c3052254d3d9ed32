/*
 * Shows a header label above a Spinner whose items come from a string list, with an optional
 * selection listener. Each constructor calls initViews first, because the header setter and the
 * spinner methods use the view fields it binds. The Spinner is exposed through getSpinner for
 * callers that need more than these setters.
 */
package com.velberel.nemborn_shared.components.form.elements.spinnerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velberel.nemborn_shared.R;

import java.util.List;

public class CustomFormSpinnerView extends RelativeLayout
{

    private TextView mTvHeader;

    private Spinner mSpinner;

    public CustomFormSpinnerView(Context context)
    {
        super(context);
        initViews();
    }

    public CustomFormSpinnerView(Context context, String headerText)
    {
        super(context);
        initViews();

        setHeaderText(headerText);
    }

    public CustomFormSpinnerView(Context context, String headerText, List<String> stringList)
    {
        super(context);
        initViews();

        setHeaderText(headerText);
        setSpinnerValues(stringList);
    }

    public CustomFormSpinnerView(
        Context context,
        String headerText,
        List<String> stringList,
        AdapterView.OnItemSelectedListener onItemSelectedListener)
    {
        super(context);
        initViews();

        setHeaderText(headerText);
        setSpinnerValues(stringList);
        setItemSelectedListener(onItemSelectedListener);
    }

    /**
     * The XML constructor inflates the layout but leaves the header and items unset.
     */
    public CustomFormSpinnerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    private void initViews()
    {
        inflate(getContext(), R.layout.form_spinner_view, this);

        mTvHeader = findViewById(R.id.textview_header_form_spinner_view);
        mSpinner = findViewById(R.id.spinner_form);
    }

    private void setHeaderText(String headerText)
    {
        mTvHeader.setText(headerText);
    }

    public Spinner getSpinner()
    {
        return mSpinner;
    }

    public void setItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener)
    {
        mSpinner.setOnItemSelectedListener(onItemSelectedListener);
    }

    /**
     * Builds a new adapter on each call, so the passed list replaces whatever the spinner showed
     * before. The closed spinner uses the module's single-line item layout, and the open list uses
     * the platform dropdown layout.
     */
    public void setSpinnerValues(List<String> values)
    {
        ArrayAdapter<String> adapterDate = new ArrayAdapter<>(getContext(), R.layout.single_line_form_spinner_item,
            values);
        adapterDate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapterDate);
    }
}
