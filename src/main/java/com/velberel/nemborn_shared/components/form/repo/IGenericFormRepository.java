/*
 * Contract for fetching a form and posting multipart sections, each result arriving as LiveData of
 * request-resource state; the two posts take the same arguments and differ only in result, a plain
 * string or an updated form.
 */
package com.velberel.nemborn_shared.components.form.repo;

import androidx.lifecycle.LiveData;

import com.velberel.nemborn_shared.components.form.models.GenericForm;
import com.velberel.nemborn_shared.components.form.models.MultipartSection;
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource;

import java.util.List;

public interface IGenericFormRepository {
    LiveData<RequestResponseResource<GenericForm>> getGenericForm(String entryIDOrNull);

    LiveData<RequestResponseResource<String>> postGenericForm(String entryIDOrNull, List<MultipartSection> multipartSections);

    LiveData<RequestResponseResource<GenericForm>> postGenericFormUpdate(String entryIDOrNull, List<MultipartSection> multipartSections);
}
