/*
 * Predicate that accepts a favorite-schedules resource only when its status is SUCCESS and its
 * list is non-null.
 */
package com.`is`.android.views.home.bottomsheet

import com.calberio.sdk.data.commons.Resource
import com.calberio.sdk.data.commons.Status
import com.`is`.android.favorites.repository.local.domain.IFavoriteSchedule

internal object FavoriteSchedulesLoadedFilter : (Resource<List<IFavoriteSchedule<Any>>>?) -> Boolean {
    override fun invoke(resource: Resource<List<IFavoriteSchedule<Any>>>?): Boolean {
        // A null resource gives false; an empty list still passes.
        return resource?.data != null && resource.status == Status.SUCCESS
    }
}
