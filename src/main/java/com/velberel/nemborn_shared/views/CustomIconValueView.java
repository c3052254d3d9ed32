/*
 * A row that pairs an icon with a text value taken from a model. The constructor inflates the
 * layout and styles the text. It then shows the model's title and an icon from the model's bitmap,
 * or from its image URI when no bitmap is set.
 */
package com.velberel.nemborn_shared.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberel.nemborn_shared.R;
import com.velberel.nemborn_shared.components.form.elements.imagetitle.CustomGenericIconValueModel;
import com.velberel.nemborn_shared.utils.style.NBStyle;

public class CustomIconValueView extends RelativeLayout {

    private CustomGenericIconValueModel containerModel;

    private TextView mTvValue;
    private ImageView mIvIcon;

    public CustomIconValueView(Context context) {
        super(context);
        // The layout is inflated before initViews, because both child views are looked up in it.
        View.inflate(context, R.layout.custom_logo_title_layout, this);
        initViews();
    }

    public CustomIconValueView(Context context, CustomGenericIconValueModel m) {
        super(context);
        containerModel = m;
        View.inflate(context, R.layout.custom_logo_title_layout, this);
        initViews();
        setValue(m.getTitle());
        setIconSrc(m);
    }

    private void initViews()
    {
        mTvValue = findViewById(R.id.textview_custom_logo_value_value);
        mIvIcon = findViewById(R.id.imageview_custom_logo_value_logo);

        NBStyle.textView(mTvValue, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
    }

    /**
     * A bitmap takes precedence. The URI is used only when getBitmap returns null.
     */
    private void setIconSrc(CustomGenericIconValueModel m){
        if(m.getBitmap() != null){
            mIvIcon.setImageBitmap(m.getBitmap());
        } else {
            mIvIcon.setImageURI(m.getImageUri());
        }
    }

    private void setValue(String value){
        mTvValue.setText(value);
    }

    public CustomGenericIconValueModel getContainerModel() {
        return containerModel;
    }

    /**
     * The title always updates, but the icon changes only when the new model has a bitmap. A model
     * with only a URI leaves the previous icon showing.
     */
    public void setContainerModel(CustomGenericIconValueModel m) {
        this.containerModel = m;
        setValue(m.getTitle());
        if(m.getBitmap() != null){
            setIconSrc(m);
        }
    }

}
