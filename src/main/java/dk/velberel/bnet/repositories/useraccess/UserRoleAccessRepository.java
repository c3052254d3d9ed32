/*
 * Implements the role access calls over VolleyFeedHandles and exposes them through one shared
 * instance from getInstance. Each method creates a LiveData already in the loading state, starts
 * the request and returns at once; the listener later sets a single success or error value on it.
 * Successes are always tagged HTTP_OK whatever code the server sent, arrays become lists through
 * Arrays.asList, and errors carry the message and code with no data.
 */
package dk.velberel.bnet.repositories.useraccess;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.utils.repo.LoadingResourceHelperKt;
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource;

import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.models.usermanagement.AddAdditionalRelationToUserRequest;
import dk.velberel.bnet.models.usermanagement.BasicRoleUserModel;
import dk.velberel.bnet.models.usermanagement.CreateUserRoleRequest;
import dk.velberel.bnet.models.usermanagement.RoleUserModel;
import dk.velberel.bnet.models.usermanagement.TranslatedUserRoleTypeModel;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class UserRoleAccessRepository implements IUserRoleAccessRepository {

    /**
     * One request helper per repository object; because of the singleton, every caller shares it.
     */
    private VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles();

    /**
     * Built when the class loads, so getInstance never returns null and always hands out this same
     * object.
     */
    private static final IUserRoleAccessRepository ourInstance = new UserRoleAccessRepository();

    public static IUserRoleAccessRepository getInstance() {
        return ourInstance;
    }

    @Override
    public LiveData<RequestResponseResource<String>> attachRoleUserRelationToChild(AddAdditionalRelationToUserRequest request) {
        // Loading value with no data yet; observers see it until the request answers.
        final MutableLiveData<RequestResponseResource<String>> mutableLiveData = LoadingResourceHelperKt.getLoadingLiveData(null);

        volleyFeedHandles.postRoleRelationToUser(request, new OnRequestListener<String>() {
            @Override
            public void onRequestResponse(String data) {
                // The status is set to HTTP_OK here rather than read from the response.
                RequestResponseResource<String> result = RequestResponseResource.Companion.success(data, HttpURLConnection.HTTP_OK);
                // setValue replaces the loading value, and LiveData requires it to be called on
                // the main thread.
                mutableLiveData.setValue(result);
            }

            @Override
            public void onError(String error, int errorCode, byte[] errorResponse) {
                // The raw errorResponse bytes are dropped; only the message and code reach
                // observers, with null data.
                RequestResponseResource<String> result = RequestResponseResource.Companion.error(error, null, errorCode);
                mutableLiveData.setValue(result);
            }
        });

        return mutableLiveData;
    }

    @Override
    public LiveData<RequestResponseResource<String>> createUserRoleWithRelationToChildUser(CreateUserRoleRequest request) {
        // Same flow as attachRoleUserRelationToChild, posting the create request through
        // postUserRole.
        final MutableLiveData<RequestResponseResource<String>> mutableLiveData = LoadingResourceHelperKt.getLoadingLiveData(null);

        volleyFeedHandles.postUserRole(request, new OnRequestListener<String>() {
            @Override
            public void onRequestResponse(String data) {
                RequestResponseResource<String> result = RequestResponseResource.Companion.success(data, HttpURLConnection.HTTP_OK);
                mutableLiveData.setValue(result);
            }

            @Override
            public void onError(String error, int errorCode, byte[] errorResponse) {
                RequestResponseResource<String> result = RequestResponseResource.Companion.error(error, null, errorCode);
                mutableLiveData.setValue(result);
            }
        });

        return mutableLiveData;
    }

    @Override
    public LiveData<RequestResponseResource<String>> endUserRole(int roleUserId, int proxyId, String endedAt) {
        // endedAt is passed through exactly as given; no format is applied here.
        final MutableLiveData<RequestResponseResource<String>> mutableLiveData = LoadingResourceHelperKt.getLoadingLiveData(null);

        // This call's listener receives a JSONObject rather than a String, so the body is turned
        // into its JSON text.
        volleyFeedHandles.putEndUserRole(roleUserId, proxyId, endedAt, new OnRequestListener<JSONObject>() {
            @Override
            public void onRequestResponse(JSONObject data) {
                // A null body becomes an empty string, so a successful end with no content still
                // reports success.
                String s = data != null ? data.toString() : "";
                RequestResponseResource<String> result = RequestResponseResource.Companion.success(s, HttpURLConnection.HTTP_OK);
                mutableLiveData.setValue(result);
            }

            @Override
            public void onError(String error, int errorCode, byte[] errorResponse) {
                RequestResponseResource<String> result = RequestResponseResource.Companion.error(error, null, errorCode);
                mutableLiveData.setValue(result);
            }
        });

        return mutableLiveData;
    }

    @Override
    public LiveData<RequestResponseResource<List<TranslatedUserRoleTypeModel>>> getAvailableUserRoles() {
        final MutableLiveData<RequestResponseResource<List<TranslatedUserRoleTypeModel>>> mutableLiveData = LoadingResourceHelperKt.getLoadingLiveData(null);

        volleyFeedHandles.getAvailableUserRoles(new OnRequestListener<TranslatedUserRoleTypeModel[]>() {
            @Override
            public void onRequestResponse(TranslatedUserRoleTypeModel[] data) {
                // A null array sets no value, so the LiveData stays in its loading state and
                // observers get no further update.
                if (data != null) {
                    // Arrays.asList wraps the array in a fixed-size list; adding or removing items
                    // on it throws UnsupportedOperationException.
                    List<TranslatedUserRoleTypeModel> list = Arrays.asList(data);
                    RequestResponseResource<List<TranslatedUserRoleTypeModel>> result = RequestResponseResource.Companion.success(list, HttpURLConnection.HTTP_OK);
                    mutableLiveData.setValue(result);
                }
            }

            @Override
            public void onError(String error, int errorCode, byte[] errorResponse) {
                RequestResponseResource<List<TranslatedUserRoleTypeModel>> result = RequestResponseResource.Companion.error(error, null, errorCode);
                mutableLiveData.setValue(result);
            }
        });

        return mutableLiveData;
    }

    @Override
    public LiveData<RequestResponseResource<List<RoleUserModel>>> getChildCreatedRolesByChildId(int childId) {
        final MutableLiveData<RequestResponseResource<List<RoleUserModel>>> mutableLiveData = LoadingResourceHelperKt.getLoadingLiveData(null);

        // Same null handling as getAvailableUserRoles: null data leaves the result in the loading
        // state.
        volleyFeedHandles.getChildCreatedRoles(childId, new OnRequestListener<RoleUserModel[]>() {
            @Override
            public void onRequestResponse(RoleUserModel[] data) {
                if (data != null) {
                    List<RoleUserModel> list = Arrays.asList(data);
                    RequestResponseResource<List<RoleUserModel>> result = RequestResponseResource.Companion.success(list, HttpURLConnection.HTTP_OK);
                    mutableLiveData.setValue(result);
                }
            }

            @Override
            public void onError(String error, int errorCode, byte[] errorResponse) {
                RequestResponseResource<List<RoleUserModel>> result = RequestResponseResource.Companion.error(error, null, errorCode);
                mutableLiveData.setValue(result);
            }
        });

        return mutableLiveData;
    }

    @Override
    public LiveData<RequestResponseResource<List<RoleUserModel>>> getExistingRoleUsersByProxyId(int proxyId) {
        final MutableLiveData<RequestResponseResource<List<RoleUserModel>>> mutableLiveData = LoadingResourceHelperKt.getLoadingLiveData(null);

        volleyFeedHandles.getExistingUserRoles(proxyId, new OnRequestListener<RoleUserModel[]>() {
            @Override
            public void onRequestResponse(RoleUserModel[] data) {
                // Success data is the server's array as a fixed-size list, tagged HTTP_OK.
                List<RoleUserModel> list = Arrays.asList(data);
                RequestResponseResource<List<RoleUserModel>> result = RequestResponseResource.Companion.success(list, HttpURLConnection.HTTP_OK);
                mutableLiveData.setValue(result);
            }

            @Override
            public void onError(String error, int errorCode, byte[] errorResponse) {
                RequestResponseResource<List<RoleUserModel>> result = RequestResponseResource.Companion.error(error, null, errorCode);
                mutableLiveData.setValue(result);
            }
        });

        return mutableLiveData;
    }

    @Override
    public LiveData<RequestResponseResource<List<BasicRoleUserModel>>> getSuggestedAccessRoleUsers(int stage, int proxyId) {
        final MutableLiveData<RequestResponseResource<List<BasicRoleUserModel>>> mutableLiveData = LoadingResourceHelperKt.getLoadingLiveData(null);

        // stage and proxyId are passed unchanged to the request helper, and the listener wraps the
        // returned array as a list.
        volleyFeedHandles.getSuggestedAccessRoleUsers(stage, proxyId, new OnRequestListener<BasicRoleUserModel[]>() {
            @Override
            public void onRequestResponse(BasicRoleUserModel[] data) {
                List<BasicRoleUserModel> list = Arrays.asList(data);
                RequestResponseResource<List<BasicRoleUserModel>> result = RequestResponseResource.Companion.success(list, HttpURLConnection.HTTP_OK);
                mutableLiveData.setValue(result);
            }

            @Override
            public void onError(String error, int errorCode, byte[] errorResponse) {
                // Errors take the same shape as in the other calls: message, null data and the
                // reported code.
                RequestResponseResource<List<BasicRoleUserModel>> result = RequestResponseResource.Companion.error(error, null, errorCode);
                mutableLiveData.setValue(result);
            }
        });

        return mutableLiveData;
    }
}
