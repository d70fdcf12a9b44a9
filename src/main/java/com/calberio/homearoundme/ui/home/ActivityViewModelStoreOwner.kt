/*
 * Supplies the fragment's host activity as a ViewModelStoreOwner on each call, for activity-scoped
 * ViewModels.
 */
package com.calberio.homearoundme.ui.home

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

internal class ActivityViewModelStoreOwner(
    private val fragment: Fragment
) : (() -> ViewModelStoreOwner) {

    override fun invoke(): ViewModelStoreOwner {
        return fragment.activity as ViewModelStoreOwner
    }
}
