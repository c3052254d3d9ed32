/*
 * A placeholder view for an empty list. It inflates the empty-list layout into itself, then shows
 * or hides both itself and its icon from a model's visible flag.
 */
package com.velberel.nemborn_shared.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velberel.nemborn_shared.R;
import com.velberel.nemborn_shared.components.form.elements.CustomEmptyListModel;

public class CustomEmptyListView extends RelativeLayout {

    private CustomEmptyListModel containerModel;

    private ImageView mIvEmptyIcon;

    public CustomEmptyListView(Context context) {
        super(context);
        initViews();
    }

    public CustomEmptyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * initViews must run before setViewVisibility, because that method uses the icon found in the
     * inflated layout.
     */
    public CustomEmptyListView(Context context, CustomEmptyListModel m){
        super(context);
        this.containerModel = m;
        initViews();
        setViewVisibility(m.isVisible());
    }

    private void initViews(){
        // Passing this as the root attaches the layout's children to this view, so the icon lookup
        // searches them.
        View view = View.inflate(this.getContext(), R.layout.empty_list_layout, this);
        mIvEmptyIcon = view.findViewById(R.id.imageview_presentation_empty);

    }

    /**
     * GONE rather than INVISIBLE also gives up the space this view held in its parent.
     */
    private void setViewVisibility(boolean value){
        this.setVisibility(value ? View.VISIBLE : View.GONE);
        mIvEmptyIcon.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    /**
     * Re-applies visibility from the new model. The model must not be null.
     */
    public void setModel(CustomEmptyListModel m){
        this.containerModel = m;
        setViewVisibility(m.isVisible());
    }

    /**
     * Changes only the icon, not this view's own visibility. While this view is GONE, nothing
     * appears.
     */
    public void testSetVisibility(){
        mIvEmptyIcon.setVisibility(View.VISIBLE);
    }

}
