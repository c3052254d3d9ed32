/*
 * Holds the views of one user row: the whole item view, the display-name text and a rounded
 * network profile image. They are looked up by id once, when the holder is created, so an adapter
 * can fill them through the getters on each bind.
 */
package dk.velberel.bnet.fragments.settings.Adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velberel.nemborn_shared.interfaces.OnUserItemClickListener;
import com.velberel.nemborn_shared.views.RoundedNetworkImageView;

import dk.velberel.parent.syddjurs.R;

public class RollItemHolder extends RecyclerView.ViewHolder
{

    private OnUserItemClickListener mUserItemClickListener;
    private TextView                username;
    private View                    mainView;
    private RoundedNetworkImageView profilePicture;

    public RollItemHolder(@NonNull View itemView)
    {
        super(itemView);
        // getMainView returns this same object, which is also the inherited itemView.
        mainView = itemView;
        username = itemView.findViewById(R.id.textview_user_selection_display_name);
        profilePicture = itemView.findViewById(R.id.imageview_user_selection_profile_picture);
    }


    public View getMainView()
    {
        return mainView;
    }

    public RoundedNetworkImageView getProfilePicture()
    {
        return profilePicture;
    }

    public TextView getUsername()
    {
        return username;
    }

    public OnUserItemClickListener getmUserItemClickListener()
    {
        return mUserItemClickListener;
    }

}
