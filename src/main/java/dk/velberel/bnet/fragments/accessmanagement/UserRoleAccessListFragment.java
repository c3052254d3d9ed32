/*
 * Shows the role users linked to one child in a swipeable list, and lets the user add or remove
 * their access. getRealView builds the toolbar, observers and view model, and starts loading the
 * child's roles; the result reaches onChildRolesLoaded, which builds the adapter and the swipe
 * helper. The view model's role list is the shared state: the handlers write to it, and
 * setEmptyStatus and the adapter read from it. Removal runs from a swipe or the action sheet
 * through a confirmation dialog to clearUserRole. Adding runs from suggested roles to an action
 * sheet, then either to the form fragment or to an attach call followed by a refetch.
 */
package dk.velberel.bnet.fragments.accessmanagement;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velberel.nemborn_shared.adaptors.GenericSwipeableAdapter;
import com.velberel.nemborn_shared.adaptors.UserItemHolder;
import com.velberel.nemborn_shared.components.form.FormItemClickListener;
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar;
import com.velberel.nemborn_shared.dialogs.CustomMessageDialog;
import com.velberel.nemborn_shared.dialogs.CustomMultipleChoiceDialog;
import com.velberel.nemborn_shared.dialogs.DialogItemModel;
import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource;

import dk.velberel.bnet.R;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.fragments.accessmanagement.helpers.UserAccessErrorHelper;
import dk.velberel.bnet.fragments.settings.listeners.OnRoleItemClickListener;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.models.usermanagement.BasicRoleUserModel;
import dk.velberel.bnet.models.usermanagement.Gender;
import dk.velberel.bnet.models.usermanagement.RoleAccessManagementType;
import dk.velberel.bnet.models.usermanagement.RoleUserLoginCredentialsModel;
import dk.velberel.bnet.models.usermanagement.RoleUserModel;
import dk.velberel.bnet.models.usermanagement.UserRoleType;
import dk.velberel.bnet.sharedmenu.GenericSimpleItemTouchHelperCallback;
import dk.velberel.bnet.utils.GeneralUtils;
import dk.velberel.bnet.viewmodels.usermanagement.UserAccessViewModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Fragment presenting the users that have the ability to handle the information belonging to a
 * specific child.
 */
public class UserRoleAccessListFragment extends BaseFragment implements OnRoleItemClickListener, View.OnClickListener {

    /**
     * Each observer is built in initObservers with a fixed index into UserRoleAccessObserver and
     * reused for every request of its kind, so it must exist before any observe call uses it.
     */
    private Observer<RequestResponseResource<List<BasicRoleUserModel>>> mChildSuggestedUserRolesObserver;
    private Observer<RequestResponseResource<String>> mEndUserRoleObserver;
    private Observer<RequestResponseResource<String>> mRoleUserAttachedObserver;
    private Observer<RequestResponseResource<List<RoleUserModel>>> mRoleUserAttachedToChildObserver;
    private Observer<RequestResponseResource<List<RoleUserModel>>> mRoleUserCreatedObserver;

    private View mMainView;
    private RecyclerView mRecycleView;
    private UserAccessViewModel mUserAccessViewModel;
    /**
     * Stays null until the first successful role load; updateAdapter checks this to choose between
     * building and refreshing.
     */
    private GenericSwipeableAdapter<RoleUserModel> mAdapter;

    // The selected child is set by the method init that is called by the factory method, and again
    // from the arguments in onCreate (a fragment that the system recreates)
    private Child mSelectedChild;
    

    /**
     * The first row, with identifier "0", opens the form for a new user. Every other row carries
     * the object id of one filtered user, so sheet row i maps to filteredData index i - 1.
     */
    private void buildMultipleChoiceRoleDialog(final List<BasicRoleUserModel> filteredData) {
        CustomMultipleChoiceDialog dialog = new CustomMultipleChoiceDialog(context);
        final ArrayList<DialogItemModel> items = new ArrayList<>();

        DialogItemModel addItem = new DialogItemModel();
        addItem.setColorResource(context.getResources().getColor(R.color.azure_blue));
        addItem.setIdentifier(String.valueOf(0));
        addItem.setName(getString(R.string.more_menu_user_administration_action_sheet_add_new));
        items.add(addItem);

        for (BasicRoleUserModel userModel : filteredData) {
            DialogItemModel item = new DialogItemModel();
            item.setColorResource(context.getResources().getColor(R.color.azure_blue));
            item.setName(userModel.getDisplayName());
            item.setIdentifier(String.valueOf(userModel.getObjectId()));
            items.add(item);
        }

        dialog.init(items, getString(R.string.more_menu_user_administration_action_sheet_role_actions));
        // The filtered list goes to the listener so the click handler can look up the role type of
        // the chosen user by row.
        dialog.setListViewListener(new FormItemClickListener(this, filteredData, dialog, 1));

        dialog.show();
    }

    /**
     * The item is read and sent to endUserRole before removeItem, because afterwards the position
     * would point at the next row. The adapter's list is then copied back into the view model so
     * setEmptyStatus sees the removal without waiting for the server reply.
     */
    private void clearUserRole(GenericSwipeableAdapter<RoleUserModel> adapter, int position) {
        mUserAccessViewModel.endUserRole(adapter.getItem(position)).observe(getViewLifecycleOwner(), mEndUserRoleObserver);
        adapter.removeItem(position);

        adapter.notifyDataSetChanged();
        mUserAccessViewModel.setChildAssociatedRoles(adapter.getItems());
        setEmptyStatus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the child stored by newInstance when the system recreates the fragment without
        // calling the factory.
        Bundle args = getArguments();
        if (args != null)
            init((Child) args.getSerializable("child"));
    }

    private void init(Child child){
        // The selected child is set in the factory method and in onCreate
        mSelectedChild = child;
    }

    private void initAdapter() {
        // Works on a LinkedList copy of the view model list, so removals in the adapter reach the
        // view model only when clearUserRole writes the list back.
        mAdapter = new GenericSwipeableAdapter<RoleUserModel>(context, new LinkedList<>(mUserAccessViewModel.getChildAssociatedRoles())) {

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Rows can't be dragged; only a swipe toward the start edge is allowed.
                int dragFlags = 0;

                final int swipeFlags = ItemTouchHelper.START;
                return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                UserItemHolder holder = (UserItemHolder) viewHolder;
                // Slides the row by dX and sizes the background behind it to the same width at the
                // end edge. For dX = -120, the row moves 120 px left and a background 120 px wide
                // shows in the gap.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    holder.getMainContainer().setTranslationX(dX);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) Math.abs(dX), holder.getMainContainer().getHeight());
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                    holder.getNegativeBackground().setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onItemClear(RecyclerView.ViewHolder viewHolder) {
                UserItemHolder holder = (UserItemHolder) viewHolder;
                holder.onItemClear();
            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int position, int direction) {
                // A swipe only opens the confirmation dialog; the dialog's answer then removes the
                // row or restores it.
                buildRoleUserDeleteDialog(position);
            }

            @Override
            public RecyclerView.ViewHolder setViewHolder(ViewGroup parent, int type) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_selection_item, parent, false);
                return new UserItemHolder(view);
            }

            @Override
            public void onBindData(RecyclerView.ViewHolder viewHolder, final RoleUserModel model, final int position) {
                UserItemHolder holder = (UserItemHolder) viewHolder;
                holder.getDisplayName().setText(model.getDisplayName());
                // The click uses the position captured at bind time.
                holder.getMainView().setOnClickListener(view -> onRoleItemClick(model, position));

                String name = GeneralUtils.getInitials(model.getDisplayName());
                holder.getProfilePicture().setInitials(name);

                holder.setArrowVisibility(false);
            }
        };

        mRecycleView.setAdapter(mAdapter);
    }
    /**
     * The indices pick the handler in UserRoleAccessObserver: 0 suggested roles, 1 end role, 2
     * first role load, 3 refresh after attach, 4 attach result.
     */
    private void initObservers() {
        mChildSuggestedUserRolesObserver = new UserRoleAccessObserver(this, 0);

        mEndUserRoleObserver = new UserRoleAccessObserver(this, 1);

        mRoleUserCreatedObserver = new UserRoleAccessObserver(this, 2);

        mRoleUserAttachedToChildObserver = new UserRoleAccessObserver(this, 3);

        mRoleUserAttachedObserver = new UserRoleAccessObserver(this, 4);
    }

    private void initToolbar() {
        MenuTopbar myToolbar = mMainView.findViewById(R.id.toolbar_fragment_user_management);
        myToolbar.registerRightButton(new MenuTopbar.OnMenuRightClicked() {
            @Override
            public void onMenuRightClick() {

                // The add button shares the click path with onClick, which ignores its view
                // argument.
                UserRoleAccessListFragment.this.onClick(null);
            }
        }, MenuTopbar.MenuButtonType.ADD);
    }

    private void initTouchHelper() {
        ItemTouchHelper.Callback callback = new GenericSimpleItemTouchHelperCallback(mAdapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecycleView);
    }

    private void initViewModel() {
        // The view model is scoped to this fragment. mSelectedChild must be set before this runs,
        // since its id is read here, and mRoleUserCreatedObserver must already exist.
        mUserAccessViewModel = ViewModelProviders.of(this).get(UserAccessViewModel.class);
        mUserAccessViewModel.init();
        mUserAccessViewModel.setSelectedChild(mSelectedChild);
        mUserAccessViewModel.getChildCreatedUserRoles(mSelectedChild.id).observe(getViewLifecycleOwner(), mRoleUserCreatedObserver);
    }

    private void initViews() {
        // Set after initViewModel has started the load. This works because LiveData delivers to
        // the view lifecycle owner only once it is started, which is after the view is created.
        mRecycleView = mMainView.findViewById(R.id.recycleview_fragment_user_management);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecycleView.setLayoutManager(layoutManager);
    }

    public void onMultipleChoiceRoleSelected(final List<BasicRoleUserModel> filteredData, CustomMultipleChoiceDialog dialog, AdapterView<?> parent, View view, int position, long id) {
        final DialogItemModel item = (DialogItemModel) parent.getItemAtPosition(position);
        // Row 0 is the add-new entry. For a user row such as position 2, the role type comes from
        // filteredData.get(1) and the user id is parsed from the row identifier.
        if (item.getIdentifier().equals("0")) {
            switchToRoleAccessFormFragment();
        } else {
            String userRoleType = filteredData.get(position - 1).getUserRoleyType();
            mUserAccessViewModel.attachUserRoleToChild(Profile.getInstance().id, Integer.parseInt(item.getIdentifier()),
                    userRoleType).observe(getViewLifecycleOwner(), mRoleUserAttachedObserver);
        }
        // The sheet is closed on both paths.
        dialog.dismiss();
    }

    /**
     * Row click of the add-access action sheet, routed here by FormItemClickListener.
     */
    public static void onMultipleChoiceItemClick(UserRoleAccessListFragment fragment, List<BasicRoleUserModel> filteredData, CustomMultipleChoiceDialog dialog, AdapterView<?> parent, View view, int position, long id) {
        fragment.onMultipleChoiceRoleSelected(filteredData, dialog, parent, view, position, id);
    }

    void onDeleteRoleConfirmed(int position, DialogInterface dialogInterface, int numeral) {
        // Runs for the dialog's positive button.
        clearUserRole(mAdapter, position);
    }

    void onDeleteRoleDenied(int position, DialogInterface dialogInterface, int numeral) {
        // Rebinds the swiped row so it is drawn back in place, since the swipe left it slid out.
        mAdapter.notifyItemChanged(position);
    }

    void onSuggestedRolesLoaded(RequestResponseResource rawResponse) {
        RequestResponseResource<List<BasicRoleUserModel>> response = rawResponse;
        // Progress is hidden for every update and shown again only while the status is LOADING;
        // each handler below repeats this pattern.
        activityCallback.setProgressVisibility(false);
        if (rawResponse != null) {
            switch (rawResponse.getStatus()) {
                case SUCCESS:
                    if (response.getData() != null) {
                        List<BasicRoleUserModel> filteredData = mUserAccessViewModel.getBasicFilteredUserRoleData(response.getData());

                        // With no one to choose from, the user goes straight to the form for a new
                        // user, just as when the response has no data.
                        if (filteredData.size() == 0) {
                            switchToRoleAccessFormFragment();
                        } else {
                            buildMultipleChoiceRoleDialog(filteredData);
                        }
                    } else {
                        switchToRoleAccessFormFragment();
                    }
                    break;
                case ERROR:
                    UserAccessErrorHelper.handleErrorMessages(response.getStatusCode(), context);
                    break;
                case LOADING:
                    activityCallback.setProgressVisibility(true);
                    break;
            }
        }
    }

    void onEndUserRoleResponse(RequestResponseResource rawResponse) {
        RequestResponseResource<String> response = rawResponse;
        activityCallback.setProgressVisibility(false);
        if (rawResponse != null) {
            switch (rawResponse.getStatus()) {
                case SUCCESS:
                    // Nothing to do here, because clearUserRole already removed the row locally
                    // before the request.
                    break;
                case ERROR:
                    UserAccessErrorHelper.handleErrorMessages(response.getStatusCode(), context);
                    break;
                case LOADING:
                    activityCallback.setProgressVisibility(true);
                    break;
            }
        }
    }

    void onChildRolesLoaded(RequestResponseResource rawResponse) {
        RequestResponseResource<List<RoleUserModel>> response = rawResponse;
        activityCallback.setProgressVisibility(false);
        if (rawResponse != null) {
            switch (response.getStatus()) {

                case SUCCESS:
                    // requireNonNull throws if a SUCCESS response has no data.
                    List<RoleUserModel> filteredData = mUserAccessViewModel.getFilteredUserRoleData(Objects.requireNonNull(response.getData()));
                    mUserAccessViewModel.setChildAssociatedRoles(filteredData);
                    // Builds the adapter from the list just stored, then the swipe helper that
                    // needs the adapter.
                    initAdapter();
                    setEmptyStatus();
                    initTouchHelper();
                    break;
                case ERROR:
                    UserAccessErrorHelper.handleErrorMessages(response.getStatusCode(), context);
                    break;
                case LOADING:
                    activityCallback.setProgressVisibility(true);
                    break;
            }
        }
    }

    /**
     * This is the refresh path used after an attach, and it creates mAdapter if it does not exist yet.
     */
    void onFilteredRolesUpdated(RequestResponseResource rawResponse) {
        RequestResponseResource<List<RoleUserModel>> response = rawResponse;
        activityCallback.setProgressVisibility(false);
        if (rawResponse != null) {
            switch (response.getStatus()) {

                case SUCCESS:
                    List<RoleUserModel> filteredData = mUserAccessViewModel.getFilteredUserRoleData(Objects.requireNonNull(response.getData()));
                    mUserAccessViewModel.setChildAssociatedRoles(filteredData);
                    // Unlike onChildRolesLoaded, an existing adapter keeps its swipe helper and
                    // only gets the new data.
                    updateAdapter();
                    break;
                case ERROR:
                    UserAccessErrorHelper.handleErrorMessages(response.getStatusCode(), context);
                    break;
                case LOADING:
                    activityCallback.setProgressVisibility(true);
                    break;
            }
        }
    }

    /**
     * After a successful attach, the child's role list is fetched again and delivered to
     * onFilteredRolesUpdated. An error shows a message, and any other status only hides the
     * progress indicator.
     */
    void onRoleAttachedToChild(RequestResponseResource rawResponse) {
        RequestResponseResource<String> response = rawResponse;
        activityCallback.setProgressVisibility(false);
        if (rawResponse != null) {
            switch (rawResponse.getStatus()) {
                case SUCCESS:
                    // The refetch uses observer index 3, so its result goes to
                    // onFilteredRolesUpdated and updates the list instead of rebuilding it.
                    mUserAccessViewModel.getChildCreatedUserRoles(mSelectedChild.id)
                            .observe(getViewLifecycleOwner(), mRoleUserAttachedToChildObserver);
                    break;
                case ERROR:
                    UserAccessErrorHelper.handleErrorMessages(response.getStatusCode(), context);
                    break;
                case LOADING:
                    activityCallback.setProgressVisibility(true);
                    break;
            }
        }
    }

    /**
     * This method is the factory method used to ensure that the fragment can be used with the correct information.
     * This should always be used when instantiating this fragment.
     *
     * @param child - the selected child
     * @return - the fragment
     */
    public static Fragment newInstance(Child child) {
        UserRoleAccessListFragment fragment = new UserRoleAccessListFragment();
        fragment.init(child);
        Bundle args = new Bundle();
        // Child must be Serializable to be stored here; onCreate reads it back under the same
        // "child" key.
        args.putSerializable("child", child);
        fragment.setArguments(args);
        return fragment;
    }

    private void setEmptyStatus() {
        ImageView imageView = mMainView.findViewById(R.id.imageview_presentation_empty);
        // Reads the view model list, so callers must store the current list there first.
        if (mUserAccessViewModel.getChildAssociatedRoles().isEmpty()) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    private void switchToRoleAccessFormFragment() {
        RoleUserLoginCredentialsModel credentials = new RoleUserLoginCredentialsModel("", "");
        // A blank user model with Child role type, zero id, empty strings and the current date, so
        // the form opens empty for a new user.
        RoleUserModel userModel = new RoleUserModel(0L, "", "", "", "", "", new Date(), Gender.Unknown, UserRoleType.Child.toString(), credentials);

        RoleAccessFormFragment fragment = RoleAccessFormFragment.newInstance(userModel, mSelectedChild, RoleAccessManagementType.USER_ROLE_ACCESS);
        activityCallback.switchFragment(fragment);
    }

    private void updateAdapter() {
        // With no adapter yet, this builds it and its swipe helper from the view model list;
        // otherwise it swaps in the new data.
        if (mAdapter == null) {
            initAdapter();
            initTouchHelper();
        } else {
            mAdapter.updateData(mUserAccessViewModel.getChildAssociatedRoles());
        }
        setEmptyStatus();
    }

    public void buildRoleUserDeleteDialog(int position) {
        String title = getString(R.string.more_menu_user_administration_close_user_access);
        String message = context.getString(R.string.more_menu_user_administration_alert_are_you_sure_delete_user_access);
        String positiveMessage = getString(R.string.more_menu_user_administration_alert_are_you_sure_delete_accept);
        String negativeMessage = getString(R.string.more_menu_user_administration_alert_are_you_sure_delete_deny);

        AlertDialog.Builder dialogBuilder = new CustomMessageDialog(context, title, message);

        // Both buttons keep the row position from the time of the swipe or click; action 0 removes
        // the row and action 1 restores it.
        dialogBuilder.setPositiveButton(positiveMessage, new RoleUserDeleteListener(this, position, 0));
        dialogBuilder.setNegativeButton(negativeMessage, new RoleUserDeleteListener(this, position, 1));
        dialogBuilder.show();
    }

    @NotNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // The view model factory gets no creation extras, so nothing from the fragment arguments
        // reaches it; the child is passed through setSelectedChild instead.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void normalResume() {

    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_user_management_role_list, container, false);

        // Observers are built before initViewModel, which observes with one of them straight away.
        initToolbar();
        initObservers();
        initViewModel();
        initViews();

        return mMainView;
    }

    @Override
    public void onClick(View v) {
        // Asks for suggested users for the current Profile and the selected child; the answer goes
        // to onSuggestedRolesLoaded.
        mUserAccessViewModel.getSuggestedUserRoles(Profile.getInstance().id,
                mUserAccessViewModel.getSelectedChild().id).observe(getViewLifecycleOwner(), mChildSuggestedUserRolesObserver);
    }

    @Override
    public void onRoleItemClick(RoleUserModel model, int itemPosition) {
        CustomMultipleChoiceDialog dialog = new CustomMultipleChoiceDialog(context);
        ArrayList<DialogItemModel> items = new ArrayList<>();

        DialogItemModel item;
        item = new DialogItemModel();
        item.setName(getString(R.string.more_menu_user_administration_action_sheet_role_actions_remove_access));
        item.setColorResource(context.getResources().getColor(R.color.closedRed));
        // The identifier is set to the display name so the click below can match on the same
        // string.
        item.setIdentifier(item.getName());
        items.add(item);

        dialog.init(items, getString(R.string.more_menu_user_administration_action_sheet_role_actions));
        dialog.setListViewListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final DialogItemModel item = (DialogItemModel) parent.getItemAtPosition(position);

                if (item.getIdentifier().equals(getString(R.string.more_menu_user_administration_action_sheet_role_actions_remove_access))) {
                    // itemPosition is the list row that was clicked, not the row of the sheet.
                    buildRoleUserDeleteDialog(itemPosition);
                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
