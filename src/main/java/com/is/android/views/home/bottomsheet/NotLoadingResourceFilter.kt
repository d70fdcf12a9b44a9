/*
 * Predicate that accepts a favorite-place resource once it is non-null and its status is not
 * LOADING.
 */
package com.`is`.android.views.home.bottomsheet

import com.calberio.sdk.data.commons.Resource
import com.calberio.sdk.data.commons.Status
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace

internal object NotLoadingResourceFilter : (Resource<IFavoritePlace<Any>>?) -> Boolean {
    override fun invoke(resource: Resource<IFavoritePlace<Any>>?): Boolean {
        // Any status other than LOADING passes, even when data is null.
        return resource != null && resource.status != Status.LOADING
    }
}
