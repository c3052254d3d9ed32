/*
 * Declares the user-role access operations: attaching a role user to a child, creating and ending
 * role users, and listing available roles, a child's created roles, suggested role users by stage
 * and proxy, and existing ones by proxy. Each returns a LiveData of RequestResponseResource that
 * the implementation in this package starts in a loading state and later replaces with one success
 * or error.
 */
package dk.velberel.bnet.repositories.useraccess;

import androidx.lifecycle.LiveData;

import com.velberel.nemborn_shared.utils.repo.RequestResponseResource;

import dk.velberel.bnet.models.usermanagement.AddAdditionalRelationToUserRequest;
import dk.velberel.bnet.models.usermanagement.BasicRoleUserModel;
import dk.velberel.bnet.models.usermanagement.CreateUserRoleRequest;
import dk.velberel.bnet.models.usermanagement.RoleUserModel;
import dk.velberel.bnet.models.usermanagement.TranslatedUserRoleTypeModel;

import java.util.List;

public interface IUserRoleAccessRepository {

    LiveData<RequestResponseResource<String>> attachRoleUserRelationToChild(AddAdditionalRelationToUserRequest request);

    LiveData<RequestResponseResource<List<TranslatedUserRoleTypeModel>>> getAvailableUserRoles();

    LiveData<RequestResponseResource<List<RoleUserModel>>> getChildCreatedRolesByChildId(int childId);

    LiveData<RequestResponseResource<List<BasicRoleUserModel>>> getSuggestedAccessRoleUsers(int stage, int proxyId);

    LiveData<RequestResponseResource<List<RoleUserModel>>> getExistingRoleUsersByProxyId(int proxyId);

    LiveData<RequestResponseResource<String>> createUserRoleWithRelationToChildUser(CreateUserRoleRequest request);

    LiveData<RequestResponseResource<String>> endUserRole(int roleUserId, int proxyId, String endedAt);

}
