/*
 * Declares two voucher lookups that each return a LiveData of a request result holding a list of
 * form list items.
 */
package dk.velberel.bnet.repositories.voucher;

import androidx.lifecycle.LiveData;

import com.velberel.nemborn_shared.components.form.models.FormListItemModel;
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource;

import java.util.List;

public interface IVoucherRepository {

    LiveData<RequestResponseResource<List<FormListItemModel>>> getVoucherItems(int cell, int responseSortNumber);
    LiveData<RequestResponseResource<List<FormListItemModel>>> getVoucherTypes(String siteId);
}
