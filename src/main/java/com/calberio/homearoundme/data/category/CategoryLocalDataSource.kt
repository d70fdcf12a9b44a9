/*
 * Builds the around-me category list from the network layout's proximity categories, or from a
 * bundled string array, and turns each name into a labelled category mode.
 */
package com.calberio.homearoundme.data.category

import android.content.res.Resources
import com.calberio.homearoundme.data.proximity.model.AroundMeItem
import com.`is`.android.R
import com.`is`.android.domain.network.Proximity
import com.`is`.android.koin.AppNetworkManager
import timber.log.Timber

class CategoryLocalDataSource(
    private val res: Resources,
    private val network: AppNetworkManager,
) {

    /**
     * The string array is used only when proximities is null; a non-null empty list yields no
     * categories. Each item's index is its position in the source list.
     */
    fun getAroundMeCategories(): List<AroundMeItem.Category.Mode> {
        val proximities = network.network.layouts.proximities
        return proximities?.mapIndexedNotNull { index, proximity ->
            toAroundMeCategory(proximity.category, index)
        } ?: res.getStringArray(R.array.aroundme_modes).mapIndexedNotNull { index, name ->
            toAroundMeCategory(name, index)
        }
    }


    private fun toAroundMeCategory(name: String, index: Int): AroundMeItem.Category.Mode? {
        // A name that matches no Type constant becomes UNKNOWN after a logged warning, so every
        // entry produces a category and the indices stay contiguous.
        val category = try {
            AroundMeItem.Category.Type.valueOf(name)
        } catch (t: Exception) {
            Timber.w(t)
            AroundMeItem.Category.Type.UNKNOWN
        }
        val label = res.getString(category.resName)
        return AroundMeItem.Category.Mode(category, index, label)
    }
}
