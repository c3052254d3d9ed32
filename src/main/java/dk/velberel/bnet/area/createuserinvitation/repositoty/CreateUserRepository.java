/*
 * Holds one shared instance that turns three VolleyFeedHandles requests into LiveData of
 * RequestResponseResource. Each method builds its LiveData with getLoadingLiveData(null), starts
 * the request and returns at once. The request listener sets the result later, so callers must
 * observe the returned LiveData rather than read it straight away. Deleting an invitation reports
 * both outcomes as success, carrying "true" or "false", while the two list fetches report failures
 * as RequestResponseResource errors.
 */
package dk.velberel.bnet.area.createuserinvitation.repositoty;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.components.form.models.FormListItemModel;
import com.velberel.nemborn_shared.utils.repo.LoadingResourceHelperKt;
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource;

import dk.velberel.bnet.api.VolleyFeedHandles;

import java.util.Arrays;
import java.util.List;

public class CreateUserRepository implements ICreateUserRepository {

    /**
     * Built eagerly when the class loads; getInstance hands every caller this same object, and
     * with it the same VolleyFeedHandles.
     */
    private static final ICreateUserRepository ourInstance = new CreateUserRepository();

    public static ICreateUserRepository getInstance() {
        return ourInstance;
    }

    private VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles();

    @Override
    public LiveData<RequestResponseResource<String>> deleteUserInvitation(String invitationId) {

        MutableLiveData<RequestResponseResource<String>> mutableLiveData = LoadingResourceHelperKt.getLoadingLiveData(null);
        volleyFeedHandles.getDeleteUser(invitationId, new OnRequestListener<String>() {
            @Override
            public void onError(String errorName, int statusCode, byte[] extras) {
                // Failure is still wrapped as success, so observers can tell it apart only by the
                // payload "false" and the status code passed on from the failed request.
                mutableLiveData.setValue(RequestResponseResource.Companion.success(String.valueOf(false), statusCode));
            }

            @Override
            public void onRequestResponse(String response) {
                // The response body is ignored; success carries "true" and a fixed 200 status.
                mutableLiveData.setValue(RequestResponseResource.Companion.success(String.valueOf(true), 200));
            }
        });

        return mutableLiveData;
    }

    @Override
    public LiveData<RequestResponseResource<List<FormListItemModel>>> getFormTypes() {
        MutableLiveData<RequestResponseResource<List<FormListItemModel>>> mutableLiveData = LoadingResourceHelperKt.getLoadingLiveData(null);
        volleyFeedHandles.getCreateUserTypes(new OnRequestListener<FormListItemModel[]>() {
            @Override
            public void onError(String errorName, int statusCode, byte[] extras) {
                mutableLiveData.setValue(RequestResponseResource.Companion.error(errorName, null, statusCode));
            }

            @Override
            public void onRequestResponse(FormListItemModel[] response) {
                // A null array sets nothing, so observers keep seeing the starting value from
                // getLoadingLiveData.
                if (response != null) {
                    // Arrays.asList returns a fixed-size view over the array, so calling add or
                    // remove on the delivered list throws UnsupportedOperationException.
                    List<FormListItemModel> list = Arrays.asList(response);
                    mutableLiveData.setValue(RequestResponseResource.Companion.success(list, 200));
                }
            }
        });
        return mutableLiveData;
    }


    @Override
    public LiveData<RequestResponseResource<List<FormListItemModel>>> getListItems() {
        MutableLiveData<RequestResponseResource<List<FormListItemModel>>> mutableLiveData = LoadingResourceHelperKt.getLoadingLiveData(null);
        volleyFeedHandles.getUserInvitationList(new OnRequestListener<FormListItemModel[]>() {
            @Override
            public void onError(String errorName, int statusCode, byte[] extras) {
                mutableLiveData.setValue(RequestResponseResource.Companion.error(errorName, null, statusCode));
            }

            @Override
            public void onRequestResponse(FormListItemModel[] response) {
                // As in getFormTypes, a null array leaves the LiveData at its starting value, and
                // the delivered list is a fixed-size view.
                if (response != null) {
                    List<FormListItemModel> list = Arrays.asList(response);
                    mutableLiveData.setValue(RequestResponseResource.Companion.success(list, 200));
                }
            }
        });
        return mutableLiveData;
    }
}
