/*
 * Turns the callback requests of VolleyFeedHandles into LiveData. Each call returns at once with a
 * value in loading state, and the listener later replaces that value with an error or with a
 * success holding the response array as a list. One shared instance serves every caller, but each
 * call makes its own LiveData, so the results of separate calls never mix.
 */
package dk.velberel.bnet.repositories.voucher;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.components.form.models.FormListItemModel;
import com.velberel.nemborn_shared.utils.repo.LoadingResourceHelperKt;
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource;

import dk.velberel.bnet.api.VolleyFeedHandles;

import java.util.Arrays;
import java.util.List;

public class VoucherRepository implements IVoucherRepository {

    /**
     * Built eagerly as a singleton, so this instance and its VolleyFeedHandles last for the whole
     * process.
     */
    private static final IVoucherRepository ourInstance = new VoucherRepository();

    public static IVoucherRepository getInstance() {
        return ourInstance;
    }

    private VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles();

    @Override
    public LiveData<RequestResponseResource<List<FormListItemModel>>> getVoucherItems(int restaurantAssignmentId, int includeShowOnGridDateFormatted) {
        // Starts in loading state with no data, so observers can show progress until the listener
        // fires.
        final MutableLiveData<RequestResponseResource<List<FormListItemModel>>> mutableLiveData =
                LoadingResourceHelperKt.getLoadingLiveData(null);

        volleyFeedHandles.getVoucherItems(restaurantAssignmentId, includeShowOnGridDateFormatted, new OnRequestListener<FormListItemModel[]>() {
            @Override
            public void onError(String message, int status_code, byte[] data) {
                RequestResponseResource<List<FormListItemModel>> rs =
                        RequestResponseResource.Companion.error(message, null, status_code);
                // LiveData only allows setValue on the main thread, so this relies on the listener
                // being called there.
                mutableLiveData.setValue(rs);
            }

            @Override
            public void onRequestResponse(FormListItemModel[] voucherItems) {
                // A null array sets no value, and the LiveData then stays in loading state.
                if (voucherItems != null) {
                    List<FormListItemModel> list =
                            Arrays.asList(voucherItems);
                    RequestResponseResource<List<FormListItemModel>> rs =
                            RequestResponseResource.Companion.success(list, 200);
                    mutableLiveData.setValue(rs);
                }
            }
        });

        return mutableLiveData;
    }

    @Override
    public LiveData<RequestResponseResource<List<FormListItemModel>>> getVoucherTypes(String siteId) {
        // Follows the same loading, error and success flow as getVoucherItems, but the request is
        // keyed by siteId.
        final MutableLiveData<RequestResponseResource<List<FormListItemModel>>> mutableLiveData =
                LoadingResourceHelperKt.getLoadingLiveData(null);

        volleyFeedHandles.getVoucherTypes(siteId, new OnRequestListener<FormListItemModel[]>() {
            @Override
            public void onError(String message, int status_code, byte[] data) {
                RequestResponseResource<List<FormListItemModel>> rs =
                        RequestResponseResource.Companion.error(message, null, status_code);
                mutableLiveData.setValue(rs);
            }

            @Override
            public void onRequestResponse(FormListItemModel[] voucherTypes) {
                if (voucherTypes != null) {
                    List<FormListItemModel> list =
                            Arrays.asList(voucherTypes);
                    RequestResponseResource<List<FormListItemModel>> rs =
                            RequestResponseResource.Companion.success(list, 200);
                    mutableLiveData.setValue(rs);
                }
            }
        });

        return mutableLiveData;
    }
}
