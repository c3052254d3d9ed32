/*
 * View holder for a user row that looks up its name, description, picture, arrow, selection
 * container and delete background once in the constructor and styles the two text views. As an
 * ItemTouchHelperViewHolder it shows the delete background when the row is selected. On clear it
 * hides the background, moves the container back to x=0 and collapses the background to zero width
 * at the container's current height. Reading the background through getNegativeBackground also
 * makes it visible.
 */
package com.velberel.nemborn_shared.adaptors;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velberel.nemborn_shared.R;
import com.velberel.nemborn_shared.interfaces.ItemTouchHelperViewHolder;
import com.velberel.nemborn_shared.interfaces.OnUserItemClickListener;
import com.velberel.nemborn_shared.utils.style.NBStyle;
import com.velberel.nemborn_shared.views.RoundedNetworkImageView;

public class UserItemHolder  extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

    private TextView displayName;
    private TextView description;
    private ImageView ivArrow;
    private View mainView;
    private RoundedNetworkImageView profilePicture;
    private RelativeLayout relativeLayoutSelectionContainer;
    private OnUserItemClickListener mUserItemClickListener;
    private RelativeLayout negativeBackground;


    public TextView getDescription() {
        return description;
    }

    public TextView getDisplayName() {
        return displayName;
    }


    public RelativeLayout getMainContainer() {
        return relativeLayoutSelectionContainer;
    }

    public View getMainView() {
        return mainView;
    }

    /**
     * Not a plain getter: each call sets the background to VISIBLE before returning it, so calling
     * it only to read or measure the view reveals it.
     */
    public View getNegativeBackground() {
        negativeBackground.setVisibility(View.VISIBLE);
        return negativeBackground;
    }

    public RoundedNetworkImageView getProfilePicture() {
        return profilePicture;
    }

    public OnUserItemClickListener getmUserItemClickListener() {
        return mUserItemClickListener;
    }

    public UserItemHolder(@NonNull View itemView) {
        super(itemView);

        this.mainView = itemView;
        this.displayName = itemView.findViewById(R.id.textview_user_selection_display_name);
        this.profilePicture = itemView.findViewById(R.id.imageview_user_selection_profile_picture);
        this.description = itemView.findViewById(R.id.textview_user_selection_description);
        this.ivArrow = itemView.findViewById(R.id.imageview_user_selection_arrow);
        this.relativeLayoutSelectionContainer = itemView.findViewById(R.id.relativelayout_selection_container);
        this.negativeBackground = itemView.findViewById(R.id.user_selection_delete);

        NBStyle.textView(displayName, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        NBStyle.textView(description, NBStyle.Weight.light, NBStyle.Size.text_medium, NBStyle.Color.text_less_important);
    }


    @Override
    public void onItemClear() {
        negativeBackground.setVisibility(View.GONE);
        relativeLayoutSelectionContainer.setTranslationX(0f);
        // A fresh RelativeLayout.LayoutParams replaces the previous params and drops any layout
        // rules set on them. Width 0 removes the revealed strip, and the height comes from the
        // container, which is 0 if it has not been laid out yet.
        negativeBackground.setLayoutParams(new RelativeLayout.LayoutParams(0, relativeLayoutSelectionContainer.getHeight()));
    }

    @Override
    public void onItemSelected() {
        negativeBackground.setVisibility(View.VISIBLE);
    }

    public void setArrowVisibility(boolean show){
        ivArrow.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
