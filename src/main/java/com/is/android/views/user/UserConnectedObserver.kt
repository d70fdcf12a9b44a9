package com.`is`.android.views.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.calberio.sdk.data.commons.Resource

internal class UserConnectedObserver(private val ld: LiveData<Resource<Int?>>) : Observer<Resource<Int?>> {
    /**
     * Detaches after the first value, so the forever observation ends.
     */
    override fun onChanged(o: Resource<Int?>) {
        ld.removeObserver(this)
    }
}
