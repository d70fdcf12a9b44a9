/*
 * Returns the fragment's host activity as the ViewModelStoreOwner, so view models resolved through
 * it are scoped to the activity.
 */
package com.`is`.android.views.home.publictransit.map

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

internal class ActivityViewModelStoreOwner(private val fragment: Fragment) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = fragment.activity as ViewModelStoreOwner
}
