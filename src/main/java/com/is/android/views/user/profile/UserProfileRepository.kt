/*
 * Asks the user service for the community list and returns a LiveData that the request's callback
 * fills in later, so callers observe the result rather than wait for it.
 */
package com.`is`.android.views.user.profile

import androidx.lifecycle.MutableLiveData
import com.`is`.android.Contents
import com.`is`.android.views.communities.Community
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import timber.log.Timber

class UserProfileRepository {

    fun fetchCommunities(): MutableLiveData<List<Community>> {
        val data = MutableLiveData<List<Community>>()
        // The call returns before any response arrives, so the LiveData returned below starts with
        // no value.
        Contents.get().userService.getCommunities(object : Callback<List<Community>> {
            override fun success(t: List<Community>?, response: Response?) {
                data.value = t
            }

            override fun failure(error: RetrofitError?) {
                Timber.e(error)

                // A failure sets null, so observers must treat null as a failed load, not an empty
                // list.
                data.value = null

            }

        })

        return data
    }
}
