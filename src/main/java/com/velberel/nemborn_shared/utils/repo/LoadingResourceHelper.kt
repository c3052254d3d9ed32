/*
 * Creates LiveData already set to a LOADING resource wrapping optional data; setting value
 * requires the main thread.
 */
package com.velberel.nemborn_shared.utils.repo

import androidx.lifecycle.MutableLiveData

fun <T> getLoadingLiveData(data: T? = null): MutableLiveData<RequestResponseResource<T>> {
    val loading = MutableLiveData<RequestResponseResource<T>>()
    loading.value = RequestResponseResource.loading(data)
    return loading
}
