/*
 * Turns the shared API client's form callbacks into LiveData holding request-resource states:
 * loading first, then success or error when the request completes. The fetch method reuses one
 * MutableLiveData field, so every call returns the same object and each callback writes into it.
 * Both post methods create a fresh LiveData per call. The plain post receives the raw network
 * response and decides success itself from the status code, while the fetch and the update post
 * get an already parsed form. One shared instance is handed out by getInstance.
 */
package com.velberel.nemborn_shared.components.form.repo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.velberel.nemborn_shared.api.NBAPI;
import com.velberel.nemborn_shared.api.interfaces.onRequestResponse;
import com.android.volley.NetworkResponse;
import com.velberel.nemborn_shared.components.form.models.GenericForm;
import com.velberel.nemborn_shared.components.form.models.MultipartSection;
import com.velberel.nemborn_shared.utils.repo.LoadingResourceHelperKt;
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource;

import java.util.List;

public class GenericFormRepository implements IGenericFormRepository {

    private NBAPI sharedAPI = new NBAPI();

    /**
     * Shared by every getGenericForm call, so observers of an earlier returned instance also see
     * the states of later fetches.
     */
    private MutableLiveData<RequestResponseResource<GenericForm>> mutableLiveData = new MutableLiveData<>();

    private static final IGenericFormRepository ourInstance = new GenericFormRepository();

    public static IGenericFormRepository getInstance() {
        return ourInstance;
    }

    public LiveData<RequestResponseResource<GenericForm>> getGenericForm(String entryIDOrNull){
        // Loading is published before the request starts so observers see it first; setValue
        // requires the main thread, so this method must be called from it.
        RequestResponseResource<GenericForm> loading = RequestResponseResource.Companion.loading(null);
        this.mutableLiveData.setValue(loading);

        this.sharedAPI.getGenericForm(entryIDOrNull, new onRequestResponse<GenericForm>() {
            @Override
            public void onError(String s, int statusCode, byte[] bytes) {
                RequestResponseResource<GenericForm> errorResource = RequestResponseResource.Companion.error(s, null, statusCode);

                GenericFormRepository.this.mutableLiveData.setValue(errorResource);
            }

            @Override
            public void onResponse(GenericForm o) {
                // The callback supplies only the parsed form, so the success status is fixed at
                // 200 rather than read from the response.
                RequestResponseResource<GenericForm> successResource = RequestResponseResource.Companion.success(o, 200);
                GenericFormRepository.this.mutableLiveData.setValue(successResource);
            }
        });

        return this.mutableLiveData;
    }

    public LiveData<RequestResponseResource<String>> postGenericForm(String entryIDOrNull, List<MultipartSection> multipartSections) {
        // A new LiveData per call, so two posts in flight never overwrite each other's result.
        MutableLiveData<RequestResponseResource<String>> liveData = LoadingResourceHelperKt.getLoadingLiveData(null);
        this.sharedAPI.postGenericFormMultiPart(entryIDOrNull, multipartSections, new onRequestResponse<NetworkResponse>() {
            @Override
            public void onError(String s, int statusCode, byte[] bytes) {
                RequestResponseResource<String> errorResource = RequestResponseResource.Companion.error(s, null, statusCode);
                liveData.setValue(errorResource);
            }

            @Override
            public void onResponse(NetworkResponse response) {
                // A status found in successCodes gives a success with an empty string as its data;
                // any other status gives an error whose detail is the response body as text.
                if(NBAPI.successCodes.contains(response.statusCode)){
                    RequestResponseResource<String> successResource = RequestResponseResource.Companion.success("", response.statusCode);
                    liveData.setValue(successResource);
                } else {
                    // Decodes the body bytes with the platform default charset.
                    String responseString = new String(response.data);
                    RequestResponseResource<String> errorResource = RequestResponseResource.Companion.error("err", responseString, response.statusCode);
                    liveData.setValue(errorResource);
                }
            }
        });

        return liveData;
    }

    public LiveData<RequestResponseResource<GenericForm>> postGenericFormUpdate(String entryIDOrNull, List<MultipartSection> multipartSections) {
        MutableLiveData<RequestResponseResource<GenericForm>> liveData = LoadingResourceHelperKt.getLoadingLiveData(null);
        this.sharedAPI.postGenericFormMultiPartUpdate(entryIDOrNull, multipartSections, new onRequestResponse<GenericForm>() {
            @Override
            public void onError(String s, int statusCode, byte[] bytes) {
                RequestResponseResource<GenericForm> errorResource = RequestResponseResource.Companion.error(s, null, statusCode);
                liveData.setValue(errorResource);
            }

            @Override
            public void onResponse(GenericForm genericForm) {
                // As in the fetch, success is recorded with a fixed 200 alongside the parsed form.
                RequestResponseResource<GenericForm> successResource = RequestResponseResource.Companion.success(genericForm, 200);
                liveData.setValue(successResource);

            }
        });

        return liveData;
    }
}
