/*
 * Shows the profile's children as a list, labels each by whether a role user already exists for
 * it, and opens a role access form when a child is tapped. getRealView inflates the layout and
 * builds the observers before initViewModels, because that step at once observes the existing role
 * users with mExistingRoleUserObserver. On success that observer turns the children into list rows
 * through parseToUserModel and installs a new adapter. A tap stores the selected child on the view
 * model and observes that child's role users; on success the matching or a blank role is passed to
 * a new RoleAccessFormFragment. Both observers hide progress on every update, show it again on
 * LOADING and pass error status codes to UserAccessErrorHelper.
 */
package dk.velberel.bnet.fragments.accessmanagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velberel.nemborn_shared.adaptors.GenericAdapter;
import com.velberel.nemborn_shared.adaptors.UserItemHolder;
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar;
import com.velberel.nemborn_shared.interfaces.OnUserItemClickListener;
import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.models.UserDescriptionModel;
import com.velberel.nemborn_shared.models.UserObjectModel;
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource;

import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.fragments.accessmanagement.helpers.UserAccessErrorHelper;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.models.usermanagement.Gender;
import dk.velberel.bnet.models.usermanagement.RoleAccessManagementType;
import dk.velberel.bnet.models.usermanagement.RoleUserLoginCredentialsModel;
import dk.velberel.bnet.models.usermanagement.RoleUserModel;
import dk.velberel.bnet.models.usermanagement.UserRoleType;
import dk.velberel.bnet.utils.GeneralUtils;
import dk.velberel.bnet.viewmodels.usermanagement.UserAccessViewModel;
import dk.velberel.parent.syddjurs.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChildAccessFragment extends BaseAccessManagementFragment implements
								OnUserItemClickListener
{
	private View																	mMainView;
	private RecyclerView													mRecycleView;
	private UserAccessViewModel										mUserAccessViewModel;
	/**
	 * Receives the role users fetched for a tapped child; it is built in initObservers before any
	 * row exists to be tapped.
	 */
	private Observer<RequestResponseResource<List<RoleUserModel>>>	mChildCreatedUserRoleObserver;
	/**
	 * Receives the account's existing role users, which decide the label on each child row.
	 */
	private Observer<RequestResponseResource<List<RoleUserModel>>>	mExistingRoleUserObserver;

	private List<UserObjectModel> getChildRoleList( List<Child> children,List<RoleUserModel> existingChildRole ) {
		return parseToUserModel( children,existingChildRole );
	}

	/**
	 * Returns the first role whose object id equals the selected child's id, after marking it as
	 * having access; a null list skips the search. It reads the view model's selected child, so
	 * onUserItemClick must have set it first.
	 */
	private RoleUserModel getSelectedChildRole( List<RoleUserModel> roleUsers ) {
		if ( roleUsers != null ) {
			for ( RoleUserModel role: roleUsers ) {
				if ( role.getObjectId() == mUserAccessViewModel.getSelectedChild().id ) {
					role.setHasAccess( true );
					return role;
				}
			}
		}

		// No existing role for the selected child: start from an empty one
		return new RoleUserModel( mUserAccessViewModel.getSelectedChild().id,
														"","","","","",new Date(),Gender.Unknown,UserRoleType.Child.toString(),
														new RoleUserLoginCredentialsModel( "","" ) );
	}

	private void init() {

	}

	/**
	 * Each successful existing-role update builds a fresh adapter over the new rows and replaces
	 * the old one.
	 */
	private void initAdapter( List<UserObjectModel> userObjects ) {

		GenericAdapter<UserObjectModel> adapter = new GenericAdapter<UserObjectModel>( context,userObjects ) {

			@Override
			public RecyclerView.ViewHolder setViewHolder( ViewGroup parent,int viewType ) {
				View view = LayoutInflater.from( parent.getContext() )
							  .inflate( R.layout.user_selection_item,parent,false );

				return new UserItemHolder( view );
			}

			@Override
			public void onBindData( RecyclerView.ViewHolder holder,UserObjectModel userModel,int position ) {
				UserItemHolder userHolder = (UserItemHolder)holder;
				userHolder.getDisplayName().setText( userModel.getName() );
				// The listener holds the bound model, so a tap forwards that row's own user object
				// id to onUserItemClick.
				userHolder.getMainView().setOnClickListener( view -> ChildAccessFragment.this.onUserItemClick( userModel ) );
				// Initials come from the display name and are set next to the image URL, which
				// loads through the shared Volley image loader.
				userHolder.getProfilePicture().setInitials( GeneralUtils.getInitials( userModel.getName() ) );
				userHolder.getProfilePicture().setImageUrl( userModel.getProfileImageUrl(),
															VolleySingleton.getInstance().getImageLoader() );
				userHolder.getDescription().setText( userModel.getDescription().getDescriptionText() );
				// Text and colour come from the description set in parseToUserModel; the colour is
				// stored as a resource id and resolved to a colour here.
				userHolder.getDescription().setTextColor( ChildAccessFragment.this.context.getResources()
																.getColor( userModel.getDescription()
																		   .getColorResource() ) );
			}
		};

		mRecycleView.setAdapter( adapter );
	}

	private void initObservers() {
		mChildCreatedUserRoleObserver = new Observer<RequestResponseResource<List<RoleUserModel>>>() {
			@Override
			public void onChanged( @Nullable RequestResponseResource<List<RoleUserModel>> listRequestResponseResource ) {
				// Progress is hidden first so that SUCCESS and ERROR leave it hidden; only LOADING
				// turns it back on.
				ChildAccessFragment.this.activityCallback.setProgressVisibility( false );

				if ( listRequestResponseResource != null ) {
					switch ( listRequestResponseResource.getStatus() ) {
						case SUCCESS:
							// If the data is null or holds no role for the child,
							// getSelectedChildRole hands over a blank role for the selected child.
							RoleAccessFormFragment fragment = RoleAccessFormFragment.newInstance( getSelectedChildRole( listRequestResponseResource.getData() ),
																																	mUserAccessViewModel.getSelectedChild(),
																																	RoleAccessManagementType.CHILD_ACCESS );

							activityCallback.switchFragment( fragment );
							break;

						case ERROR:
							UserAccessErrorHelper.handleErrorMessages( listRequestResponseResource.getStatusCode(),
																						ChildAccessFragment.this.context );
							break;

						case LOADING:
							ChildAccessFragment.this.activityCallback.setProgressVisibility( true );
							break;

						default:
							break;
					}
				}
			}
		};

		mExistingRoleUserObserver = new Observer<RequestResponseResource<List<RoleUserModel>>>() {
			@Override
			public void onChanged( @Nullable RequestResponseResource<List<RoleUserModel>> listRequestResponseResource ) {
				activityCallback.setProgressVisibility( false );

				if ( listRequestResponseResource != null ) {
					switch ( listRequestResponseResource.getStatus() ) {
						case SUCCESS:
							// The rows come from the profile's child list; the fetched roles only
							// choose each row's label.
							List userObjectModelList = getChildRoleList( Profile.getInstance().childList,listRequestResponseResource.getData() );
							initAdapter( userObjectModelList );
							break;

						case ERROR:
							UserAccessErrorHelper.handleErrorMessages( listRequestResponseResource.getStatusCode(),
																						ChildAccessFragment.this.context );
							break;

						case LOADING:
							ChildAccessFragment.this.activityCallback.setProgressVisibility( true );
							break;

						default:
							break;
					}
				}
			}
		};
	}

	private void initTopbar() {
		MenuTopbar topbar = (MenuTopbar)this.mMainView.findViewById( dk.velberel.bnet.R.id.topbar_fragment_user_management );
		topbar.setTitle( getString( dk.velberel.bnet.R.string.more_menu_child_access_management ) );
	}

	private void initViewModels() {
		// The view model is scoped to this fragment, and init runs each time the view is created.
		mUserAccessViewModel = ViewModelProviders.of( this ).get( UserAccessViewModel.class );
		mUserAccessViewModel.init();

		// Observing with the view lifecycle owner drops the observer when the view is destroyed;
		// the observer must already exist, which is why initObservers runs earlier in getRealView.
		mUserAccessViewModel.getExistingRoleUsers( Profile.getInstance().id ).observe( getViewLifecycleOwner(),
																							mExistingRoleUserObserver );
	}

	private void initViews() {
		mRecycleView = (RecyclerView)this.mMainView.findViewById( dk.velberel.bnet.R.id.recycleview_fragment_user_management );
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager( this.context );
		mRecycleView.setLayoutManager( linearLayoutManager );
	}

	/**
	 * No arguments bundle is set; the fragment loads all its data once its view is created.
	 */
	public static ChildAccessFragment newInstance() {
		ChildAccessFragment parentAccessFragment = new ChildAccessFragment();
		parentAccessFragment.init();
		return parentAccessFragment;
	}

	@Override
	public void normalResume() { }

	/**
	 * Example: children with ids 1 and 2 and one role with object id 2 give row 1 the no-access
	 * text and row 2 the has-access text, both in the grayed-out colour. Several roles for one
	 * child just set the same has-access label again.
	 */
	private List<UserObjectModel> parseToUserModel( List<Child> childList,List<RoleUserModel> roleUsers ) {
		List<UserObjectModel> result = new ArrayList<UserObjectModel>();

		for ( Child child: childList ) {
			UserObjectModel userModel = new UserObjectModel( child.id,child.name,child.profileImageUrl );
			userModel.setProfileImageUrl( child.getProfileImageUrl() );
			result.add( userModel );
			// Every row starts as no access and is changed only if a role matches its child id.
			userModel.setDescription( new UserDescriptionModel( getString( dk.velberel.bnet.R.string.more_menu_child_access_management_no_access ),
																				dk.velberel.bnet.R.color.grayed_out_text ) );

			for ( RoleUserModel roleUser: roleUsers ) {
				if ( child.id == roleUser.getObjectId() ) {
					userModel.setDescription( new UserDescriptionModel( getString( dk.velberel.bnet.R.string.more_menu_child_access_management_has_access ),
																						dk.velberel.bnet.R.color.grayed_out_text ) );
				}
			}
		}

		return result;
	}

	@Override
	public View getRealView( LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState ) {
		// Topbar and views need the inflated view, and observers must exist before the view model
		// is observed, so these four steps keep this order.
		mMainView = inflater.inflate( dk.velberel.bnet.R.layout.fragment_user_management,container,false );
		initTopbar();
		initViews();
		initObservers();
		initViewModels();

		return mMainView;
	}

	@Override
	public void onUserItemClick( UserObjectModel model ) {
		// The child is found by the row's id and stored before the request, because the observer
		// reads it back to build the form.
		mUserAccessViewModel.setSelectedChild( Profile.getInstance().getChildById( model.getUserObjectId() ) );
		// The roles requested for this child id arrive in mChildCreatedUserRoleObserver, which
		// switches to the form on success.
		mUserAccessViewModel.getChildCreatedUserRoles( model.getUserObjectId() ).observe( getViewLifecycleOwner(),
																									mChildCreatedUserRoleObserver );
	}
}
