/*
 * Holds one shared instance that wraps two VolleyFeedHandles requests in LiveData: medical result
 * items for a user object id, and medical result types. Each method returns LiveData started from
 * getLoadingLiveData(null) before the request finishes. The listener later sets either an error
 * carrying the status code or a success list with status 200.
 */
package dk.velberel.bnet.area.medicalresult.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.components.form.models.FormListItemModel;
import com.velberel.nemborn_shared.utils.repo.LoadingResourceHelperKt;
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource;

import dk.velberel.bnet.api.VolleyFeedHandles;

import java.util.Arrays;
import java.util.List;

public class MedicalResultRepository implements IMedicalResultRepository {


    /**
     * Created when the class loads; every getInstance caller shares it and its single
     * VolleyFeedHandles.
     */
    private static final IMedicalResultRepository ourInstance = new MedicalResultRepository();

    public static IMedicalResultRepository getInstance() {
        return ourInstance;
    }

    private VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles();

    @Override
    public LiveData<RequestResponseResource<List<FormListItemModel>>> getMedicalResultItems(int userObjectId) {
        MutableLiveData<RequestResponseResource<List<FormListItemModel>>> mutableLiveData = LoadingResourceHelperKt.getLoadingLiveData(null);
        volleyFeedHandles.getMedicalResultList(userObjectId, new OnRequestListener<FormListItemModel[]>() {
            @Override
            public void onError(String errorName, int statusCode, byte[] extras) {
                // The error carries the request's error name and status code, with null data.
                mutableLiveData.setValue(RequestResponseResource.Companion.error(errorName, null, statusCode));
            }

            @Override
            public void onRequestResponse(FormListItemModel[] response) {
                // A null array sets no value, so observers stay on the starting value.
                if (response != null) {
                    // The list is a fixed-size view backed by the array, so add or remove throws
                    // UnsupportedOperationException.
                    List<FormListItemModel> list = Arrays.asList(response);
                    mutableLiveData.setValue(RequestResponseResource.Companion.success(list, 200));
                }
            }
        });
        return mutableLiveData;
    }

    @Override
    public LiveData<RequestResponseResource<List<FormListItemModel>>> getMedicalResultTypes() {
        MutableLiveData<RequestResponseResource<List<FormListItemModel>>> mutableLiveData = LoadingResourceHelperKt.getLoadingLiveData(null);
        volleyFeedHandles.getMedicalResultTypes(new OnRequestListener<FormListItemModel[]>() {
            @Override
            public void onError(String errorName, int statusCode, byte[] extras) {
                mutableLiveData.setValue(RequestResponseResource.Companion.error(errorName, null, statusCode));
            }

            @Override
            public void onRequestResponse(FormListItemModel[] response) {
                // Handles null the same way as getMedicalResultItems: nothing is set, and the
                // starting value remains.
                if (response != null) {
                    List<FormListItemModel> list = Arrays.asList(response);
                    mutableLiveData.setValue(RequestResponseResource.Companion.success(list, 200));
                }
            }
        });
        return mutableLiveData;
    }


}
