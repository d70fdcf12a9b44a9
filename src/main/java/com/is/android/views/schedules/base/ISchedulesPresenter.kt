/*
 * Contract for a schedules search presenter: it filters by search text, takes API results or
 * errors for a search constraint, and tracks the last query sent.
 */
package com.`is`.android.views.schedules.base

import android.os.Handler
import com.`is`.android.views.base.BasePresenter
import com.`is`.android.views.base.BaseView

interface ISchedulesPresenter<T : BaseView, O> : BasePresenter<T> {

    val debouncer: Handler
    var lastApiQuerySent: String?

    fun filter(search: String? = null)

    fun onAPISuccess(resultItems: List<O>?, searchConstraint: String?)

    fun onAPIError(error: String?, searchConstraint: String?)

    fun init()

    fun cancelAPIRequest() {
        this.lastApiQuerySent = null
    }

    /**
     * Returns true when searchConstraint differs from lastApiQuerySent; after cancelAPIRequest,
     * only a null constraint returns false.
     */
    fun doesLastSearchIsCurrentOne(searchConstraint: String?): Boolean {
        return lastApiQuerySent != searchConstraint
    }
}
