/*
 * Returns the repository's around-me category modes unchanged, and is called like a function with
 * no arguments through the invoke operator.
 */
package com.calberio.homearoundme.domain

import com.calberio.homearoundme.data.category.CategoryRepository
import com.calberio.homearoundme.data.proximity.model.AroundMeItem

class GetAroundMeCategoriesUseCase(private val repository: CategoryRepository) {

    operator fun invoke(): List<AroundMeItem.Category.Mode> {
        return repository.aroundMeCategories()
    }
}
