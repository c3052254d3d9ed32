/*
 * A header row that shows a model's title in a light, normal-size text style. It inflates its
 * layout, finds and styles the title text, then fills it from the model given at construction or
 * later through setContainerModel.
 */
package com.velberel.nemborn_shared.views;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberel.nemborn_shared.R;
import com.velberel.nemborn_shared.components.form.elements.CustomHeaderModel;
import com.velberel.nemborn_shared.utils.style.NBStyle;

public class CustomHeaderView extends RelativeLayout{

    private CustomHeaderModel containerModel;

    //views
    private TextView mTxtTitle;

    public CustomHeaderView(Context context) {
        super(context);
        // Inflation has to come before initViews, because the title view is looked up in the
        // inflated layout.
        View.inflate(context, R.layout.custom_row_header_layout, this);
        initViews();
    }

    public CustomHeaderView(Context context, CustomHeaderModel m) {
        super(context);
        containerModel = m;
        View.inflate(context, R.layout.custom_row_header_layout, this);
        initViews();
        setValue(m.getTitle());
    }

    private void initViews()
    {
        mTxtTitle = this.findViewById(R.id.custom_row_header_txt_title);
        NBStyle.textView(mTxtTitle, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
    }

    private void setValue(String value){
        mTxtTitle.setText(value);
    }

    public CustomHeaderModel getContainerModel() {
        return containerModel;
    }

    /**
     * Replaces the model and refreshes the shown title at once. The model must not be null.
     */
    public void setContainerModel(CustomHeaderModel m) {
        this.containerModel = m;
        setValue(m.getTitle());
    }

}
