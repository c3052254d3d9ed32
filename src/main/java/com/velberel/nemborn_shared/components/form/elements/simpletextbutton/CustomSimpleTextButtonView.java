/*
 * Renders a tappable form row from a CustomSimpleTextButtonModel: the model's layout type picks
 * the layout to inflate, and then the action label and title are styled and filled from the model.
 * The model must be stored before initViews runs, because initViews reads it to choose the layout.
 * Both the model constructor and setupView therefore store it first. When the model is not
 * read-only, a tap hands the model to its listener and then reports a USER input change to the
 * model's input-change callback, if one is set.
 */
package com.velberel.nemborn_shared.components.form.elements.simpletextbutton;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velberel.nemborn_shared.R;
import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel;
import com.velberel.nemborn_shared.components.form.elements.base.FormElementView;
import com.velberel.nemborn_shared.components.form.interfaces.FormViewInputChangeType;
import com.velberel.nemborn_shared.components.form.interfaces.OnGetContainerModelListener;
import com.velberel.nemborn_shared.utils.style.NBStyle;

public class CustomSimpleTextButtonView extends FormElementView
{
    private TextView mTvActionTitle;

    private TextView mTvTitle;

    private CustomSimpleTextButtonModel containerModel;

    /**
     * Row layout types. Only title_action_single_row has its own layout, and the other two share
     * the default one.
     */
    public enum UIType
    {
        action_single_row,
        title_action_single_row,
        action_navigation_single_row;

        /**
         * "default" and unknown strings give action_single_row. For example, "navigation_style"
         * gives action_navigation_single_row, while "bold" gives the default. A null string throws
         * NullPointerException from the String switch.
         */
        public static UIType mapAPIStringToEnum(String apiString)
        {

            UIType result = action_single_row;

            switch (apiString)
            {
                case "title_action_style":
                    result = title_action_single_row;
                    break;
                case "navigation_style":
                    result = action_navigation_single_row;
                    break;
                case "default":
                default:
                    break;
            }

            return result;
        }
    }

    /**
     * Without a model, initViews uses the default layout and no click handling is set up.
     */
    public CustomSimpleTextButtonView(Context context)
    {
        super(context);

        initViews();
    }

    public CustomSimpleTextButtonView(Context context, CustomSimpleTextButtonModel simpleTextButtonModel)
    {
        super(context);

        containerModel = simpleTextButtonModel;

        // Runs after the model is stored, so the inflated layout follows the model's type.
        initViews();

        setupOnClickListener(containerModel.isReadOnly(), containerModel.getListener());

        // The null check on the TextView covers layouts that lack an action label. A null action
        // title leaves the label as the layout defines it.
        if (simpleTextButtonModel.getActionTitle() != null && mTvActionTitle != null)
        {
            mTvActionTitle.setVisibility(VISIBLE);
            // The base style is applied first, so the model's colour set below overrides the link
            // colour.
            NBStyle.textView(mTvActionTitle, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_link);
            setmTvActionTitle(simpleTextButtonModel.getActionTitle());

            if (simpleTextButtonModel.getActionTextColor() != null && !simpleTextButtonModel.getActionTextColor().isEmpty())
            {
                String color = simpleTextButtonModel.getActionTextColor();
                // Normalises the colour for Color.parseColor, so "0xFF3366" and "#FF3366" both
                // become "#FF3366". A string parseColor cannot read makes it throw
                // IllegalArgumentException.
                color = "#" + color.replace("0x", "").replace("#", "");

                Integer textColorValue = Color.parseColor(color);
                mTvActionTitle.setTextColor(textColorValue);
            }
        }

        if (simpleTextButtonModel.getTitle() != null && mTvTitle != null)
        {
            mTvTitle.setVisibility(VISIBLE);
            NBStyle.textView(mTvTitle, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_on_light_background);
            setTitle(simpleTextButtonModel.getTitle());

            // Applied after NBStyle, so the model's weight replaces the light typeface.
            if (simpleTextButtonModel.getTitleStyleWeight() != null)
            {
                mTvTitle.setTypeface(simpleTextButtonModel.getTitleStyleWeight().typeface());
            }

            if (simpleTextButtonModel.getTitleColor() != null && !simpleTextButtonModel.getTitleColor().isEmpty())
            {
                String color = simpleTextButtonModel.getTitleColor();
                color = "#" + color.replace("0x", "").replace("#", "");

                Integer textColorValue = Color.parseColor(color);
                mTvTitle.setTextColor(textColorValue);
            }
        }
    }

    private void initViews()
    {
        int id = R.layout.custom_simple_text_button_layout;

        // Without a model yet, fall back to the default layout
        switch (containerModel == null ? UIType.action_single_row : containerModel.getUiType())
        {
            case action_single_row:
                break;
            case title_action_single_row:
                id = R.layout.dynamic_form_view_simple_title_action_layout;
                break;
            case action_navigation_single_row:
                break;
        }

        inflate(getContext(), id, this);

        mTvActionTitle = findViewById(R.id.form_view_txt_action_title);
        mTvTitle = findViewById(R.id.form_view_txt_title);
    }

    @NonNull
    @Override
    public BaseViewContainerModel<?> getModel()
    {
        return containerModel;
    }

    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> model)
    {
        if (model instanceof CustomSimpleTextButtonModel)
        {
            containerModel = (CustomSimpleTextButtonModel) model;

            // Clears the old children before inflating again, since the new model's type may need
            // a different layout. The TextView fields are then re-bound to the new views.
            removeAllViews();
            initViews();

            setupOnClickListener(containerModel.isReadOnly(), containerModel.getListener());

            setTitle(containerModel.getTitle());
        }
    }

    public static CustomSimpleTextButtonModel getContainerModel(CustomSimpleTextButtonView view)
    {
        return view.containerModel;
    }

    private void setTitle(String title)
    {
        mTvTitle.setText(title);
    }

    private void setmTvActionTitle(String s)
    {
        mTvActionTitle.setText(s);
    }

    private void setupOnClickListener(boolean readOnly, final OnGetContainerModelListener listener)
    {
        // A read-only model gets no click listener here.
        if (!readOnly)
        {
            setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Reads the model at click time rather than capturing it, so a model swapped
                    // in by setupView is the one delivered.
                    listener.onContainerModelGet(getContainerModel(CustomSimpleTextButtonView.this));

                    if (getContainerModel(CustomSimpleTextButtonView.this).getOnInputChanged() != null)
                    {
                        // No new value is passed: the change is reported with null and typed as
                        // USER.
                        getContainerModel(CustomSimpleTextButtonView.this).getOnInputChanged()
                            .onUserInputChanged(getContainerModel(CustomSimpleTextButtonView.this), null,
                                FormViewInputChangeType.USER);
                    }
                }
            });
        }
    }
}
