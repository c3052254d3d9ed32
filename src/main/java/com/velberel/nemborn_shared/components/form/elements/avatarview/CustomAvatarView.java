/*
 * Row view for one avatar: it inflates the user selection layout and styles its two text views.
 * When built with a CustomAvatarModel, it fills the display name, arrow visibility, initials and
 * network image from that model. The context-only and attribute constructors inflate and style the
 * row but leave every child at its layout defaults, since only the model constructor calls
 * setupViewValues. Images load through the image loader held by NBAPISingleton.
 */
package com.velberel.nemborn_shared.components.form.elements.avatarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberel.nemborn_shared.R;
import com.velberel.nemborn_shared.api.NBAPISingleton;
import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel;
import com.velberel.nemborn_shared.utils.NBGeneralUtils;
import com.velberel.nemborn_shared.utils.style.NBStyle;
import com.velberel.nemborn_shared.views.RoundedNetworkImageView;

public class CustomAvatarView extends RelativeLayout {
    private TextView displayName;
    private TextView description;
    private BaseViewContainerModel containerModel;
    private ImageView ivArrow;
    private RoundedNetworkImageView profilePicture;
    private RelativeLayout relativeLayoutSelectionContainer;
    private RelativeLayout negativeBackground;

    public CustomAvatarView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Must run before setupViewValues, because it inflates the layout into this view and looks up
     * the child views that method writes to.
     */
    private void initViews() {
        View.inflate(getContext(), R.layout.user_selection_item, this);
        this.displayName = findViewById(R.id.textview_user_selection_display_name);
        this.profilePicture = findViewById(R.id.imageview_user_selection_profile_picture);
        this.description = findViewById(R.id.textview_user_selection_description);
        this.ivArrow = findViewById(R.id.imageview_user_selection_arrow);
        this.relativeLayoutSelectionContainer = findViewById(R.id.relativelayout_selection_container);
        this.negativeBackground = findViewById(R.id.user_selection_delete);
        NBStyle.textView(description, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        NBStyle.textView(displayName, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
    }

    private void setupViewValues(CustomAvatarModel containerModel) {
        this.containerModel = containerModel;
        this.displayName.setText(containerModel.getAvatarDisplayName());
        // GONE rather than INVISIBLE, so a hidden arrow takes no space in the row.
        ivArrow.setVisibility(containerModel.isClickArrowVisible() ? VISIBLE : GONE);
        // Initials come from the full name, not the display name; if no full name was set, the
        // argument passed here is null.
        profilePicture.setInitials(NBGeneralUtils.getInitials(containerModel.getAvatarFullName()));
        profilePicture.setImageUrl(containerModel.getAvatarImageUrl(), NBAPISingleton.getInstance().getImageLoader());
    }

    public CustomAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomAvatarView(Context context, CustomAvatarModel model) {
        super(context);
        initViews();
        setupViewValues(model);
    }
}
