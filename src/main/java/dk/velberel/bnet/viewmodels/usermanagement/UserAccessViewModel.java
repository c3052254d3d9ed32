package dk.velberel.bnet.viewmodels.usermanagement;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource;

import dk.velberel.bnet.models.usermanagement.AddAdditionalRelationToUserRequest;
import dk.velberel.bnet.models.usermanagement.BasicRoleUserModel;
import dk.velberel.bnet.models.usermanagement.RoleUserModel;
import dk.velberel.bnet.models.usermanagement.UserRoleType;
import dk.velberel.bnet.repositories.useraccess.IUserRoleAccessRepository;
import dk.velberel.bnet.repositories.useraccess.UserRoleAccessRepository;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * State of the access management screens: the selected child and the adults that have access to
 * it, and the requests that read and change those roles.
 */
public class UserAccessViewModel extends ViewModel {

    private static final String END_DATE_FORMAT = "yyyy-MM-dd";

    private IUserRoleAccessRepository repository;
    private Child selectedChild;
    private List<RoleUserModel> childAssociatedRoles = new ArrayList<>();

    public void init() {
        if (repository == null)
            repository = UserRoleAccessRepository.getInstance();
    }

    public Child getSelectedChild() {
        return selectedChild;
    }

    public void setSelectedChild(Child child) {
        selectedChild = child;
    }

    public List<RoleUserModel> getChildAssociatedRoles() {
        return childAssociatedRoles;
    }

    public void setChildAssociatedRoles(List<RoleUserModel> roles) {
        childAssociatedRoles = new ArrayList<>(roles);
    }

    /** The roles the logged-in user (proxyId) has created, the children's own logins among them. */
    public LiveData<RequestResponseResource<List<RoleUserModel>>> getExistingRoleUsers(int proxyId) {
        return repository.getExistingRoleUsersByProxyId(proxyId);
    }

    public LiveData<RequestResponseResource<List<RoleUserModel>>> getChildCreatedUserRoles(int childId) {
        return repository.getChildCreatedRolesByChildId(childId);
    }

    public LiveData<RequestResponseResource<List<BasicRoleUserModel>>> getSuggestedUserRoles(int userId, int childId) {
        return repository.getSuggestedAccessRoleUsers(userId, childId);
    }

    /**
     * Gives an existing user (userObjectId) the role userRoleType towards the selected child.
     */
    public LiveData<RequestResponseResource<String>> attachUserRoleToChild(int creatorId, int userObjectId, String userRoleType) {
        AddAdditionalRelationToUserRequest request = new AddAdditionalRelationToUserRequest(creatorId, userObjectId, selectedChild.id, userRoleType);
        return repository.attachRoleUserRelationToChild(request);
    }

    /**
     * Ends the role today.
     */
    public LiveData<RequestResponseResource<String>> endUserRole(RoleUserModel role) {
        String today = new SimpleDateFormat(END_DATE_FORMAT, Locale.ENGLISH).format(new Date());
        return repository.endUserRole((int) role.getObjectId(), selectedChild.id, today);
    }

    /**
     * The adults with access to the selected child: its own login (a Child role) is left out, as
     * it is managed in the child access screen.
     */
    public List<RoleUserModel> getFilteredUserRoleData(List<RoleUserModel> roles) {
        List<RoleUserModel> filtered = new ArrayList<>();
        for (RoleUserModel role : roles) {
            boolean ownLogin = UserRoleType.Child.name().equals(role.getRoleType())
                    || (selectedChild != null && role.getObjectId() == selectedChild.id);
            if (!ownLogin)
                filtered.add(role);
        }
        return filtered;
    }

    /**
     * The suggested users that do not already have access to the selected child.
     */
    public List<BasicRoleUserModel> getBasicFilteredUserRoleData(List<BasicRoleUserModel> suggestions) {
        List<BasicRoleUserModel> filtered = new ArrayList<>();
        for (BasicRoleUserModel suggestion : suggestions) {
            boolean hasAccess = false;
            for (RoleUserModel role : childAssociatedRoles) {
                if (role.getObjectId() == suggestion.getObjectId()) {
                    hasAccess = true;
                    break;
                }
            }
            if (!hasAccess)
                filtered.add(suggestion);
        }
        return filtered;
    }
}
