/*
 * Lists the given children through ChildListFragment and, when one is tapped, looks the child up
 * in the logged-in Profile, stores it in UserAccessViewModel and navigates to that child's user
 * role access list through the global navigation action. The children travel both through the
 * constructor and as a serialized "children" argument, which onCreate reads back so the list
 * survives the framework recreating the fragment. The view model is created in onCreateView before
 * the parent builds the view, and the topbar setup is reduced to setting the title.
 */
package dk.velberel.bnet.fragments.accessmanagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.velberel.nemborn_shared.initsdk.NBVariables;
import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.models.UserObjectModel;
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource;

import dk.velberel.bnet.R;
import dk.velberel.bnet.fragments.ChildListFragment;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.models.usermanagement.RoleUserModel;
import dk.velberel.bnet.viewmodels.usermanagement.UserAccessViewModel;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class UserAccessManagementFragment extends ChildListFragment {

    private Observer<RequestResponseResource<List<RoleUserModel>>> mChildCreatedUserRoleObserver;

    private UserAccessViewModel mUserAccessViewModel;

    /**
     * The framework recreates fragments through the no-argument constructor, so this starts empty
     * and onCreate restores the list from the arguments.
     */
    public UserAccessManagementFragment() {
        super(new ArrayList<>());
    }

    public UserAccessManagementFragment(@NonNull ArrayList<Child> children) {
        super(children);
    }

    //region ==========================================================================================>> INIT FUNCTIONS
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private void initViewModels(){
        mUserAccessViewModel = ViewModelProviders.of(this).get(UserAccessViewModel.class);
        mUserAccessViewModel.init();
    }

    //endregion



    //region ==========================================================================================>> CREATING NEW INSTANCE
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static UserAccessManagementFragment newInstance(ArrayList<Child> children){
        UserAccessManagementFragment fragment = new UserAccessManagementFragment(children);
        Bundle args = new Bundle();
        // The bundle copy is what lets onCreate restore the children after recreation; the
        // constructor copy covers the first creation.
        args.putSerializable("children", children);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the list given to the constructor is kept; with them the serialized
        // list replaces it through an unchecked cast.
        if (args != null)
            setAllChildren((ArrayList<Child>) args.getSerializable("children"));
    }

    //endregion



    //region ==========================================================================================>> OVERRIDE FUNCTIONS
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void normalResume() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view model must exist before the parent builds the list, since item clicks write the
        // selected child into it.
        this.initViewModels();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The child is taken from Profile by the item's id rather than from the item itself, then read
     * back from the view model to build the next screen.
     */
    @Override
    public void onUserItemClick(UserObjectModel item) {
        // saving instance of the selected child
        mUserAccessViewModel.setSelectedChild(Profile.getInstance().getChildById(item.getUserObjectId()));

        // navigate to the user role access list of the selected child
        Fragment fragment = UserRoleAccessListFragment.newInstance(mUserAccessViewModel.getSelectedChild());
        NBVariables.Companion.getOnGlobalAction().OnNavigateTo(fragment);
    }

    //endregion



    //region ==========================================================================================>> SETTING UP INITIAL VALUES
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        // Configuration of the topbar
        this.setupTopbar(this.getString(R.string.more_menu_user_administration), false, false);
    }

    // overriding... adding custom title
    @Override
    public void setupTopbar(@NotNull String menuTitle, boolean searchVisible, boolean showCreate) {
        // Only the title is applied; the search and create flags are ignored, so this screen shows
        // neither.
        mTopBar.setTitle(menuTitle);
    }

    //endregion
}
