/*
 * Passes category requests straight to CategoryLocalDataSource, with no caching or transformation.
 */
package com.calberio.homearoundme.data.category

import com.calberio.homearoundme.data.proximity.model.AroundMeItem

class CategoryRepository(
    private val localDataSource: CategoryLocalDataSource,
) {

    fun aroundMeCategories(): List<AroundMeItem.Category.Mode> {
        return localDataSource.getAroundMeCategories()
    }
}
