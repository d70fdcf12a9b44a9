package com.`is`.android.views.schedules.base

import com.`is`.android.views.base.BaseView

interface ISchedulesView : BaseView {

    /**
     * Show an error while fetching the items
     */
    fun showError(message: String? = null)

    /**
     * Show loading state.
     */
    fun showLoading()

    /**
     * Shown when there is no search text yet.
     */
    fun showEmptySearch()

    /**
     * Shown when a search returned no items.
     */
    fun showEmptySearchResults()
}
