/*
 * Holds the selected user object for voucher screens and passes its ids, or a voucher code, to the
 * voucher repository, which returns results as LiveData of request resources. init must run before
 * any other method, because it is the only place that sets both the repository and the user
 * object.
 */
package dk.velberel.bnet.viewmodels.voucher;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.velberel.nemborn_shared.components.form.models.FormListItemModel;
import com.velberel.nemborn_shared.models.UserObjectModel;
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource;

import dk.velberel.bnet.repositories.voucher.IVoucherRepository;
import dk.velberel.bnet.repositories.voucher.VoucherRepository;

import java.util.List;

public class VoucherViewModel extends ViewModel {
    private IVoucherRepository voucherRepository;
    private MutableLiveData<UserObjectModel> userObjectLiveData;

    /**
     * Creates the holder on the first call; later calls only replace its value.
     */
    private void setUserObjectLiveData(UserObjectModel userObjectModel) {
        if (this.userObjectLiveData == null) {
            this.userObjectLiveData = new MutableLiveData<>();
        }
        this.userObjectLiveData.setValue(userObjectModel);
    }

    public UserObjectModel getSelectedUserObject() {
        return this.userObjectLiveData.getValue();
    }

    public LiveData<RequestResponseResource<List<FormListItemModel>>> getVoucherItems() {
        // Both ids come from the user object stored by init.
        return voucherRepository.getVoucherItems(getSelectedUserObject().getUserObjectId(), getSelectedUserObject().getInstitutionObjectId());
    }

    public LiveData<RequestResponseResource<List<FormListItemModel>>> getVoucherTypes(String voucherCode) {
        return voucherRepository.getVoucherTypes(voucherCode);
    }

    //Used instead of constructor
    public void init(UserObjectModel userObjectModel) {
        this.voucherRepository = VoucherRepository.getInstance();
        setUserObjectLiveData(userObjectModel);
    }
}
