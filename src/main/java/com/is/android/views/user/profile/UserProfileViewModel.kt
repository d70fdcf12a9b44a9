/*
 * Exposes the community list to the profile screen as read-only LiveData, fetched once when the
 * view model is created.
 */
package com.`is`.android.views.user.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.`is`.android.views.communities.Community

class UserProfileViewModel(repository: UserProfileRepository) : ViewModel() {

    /**
     * The fetch starts in the constructor, so each new view model instance issues one request.
     */
    private val _communities: MutableLiveData<List<Community>> = repository.fetchCommunities()

    val communities: LiveData<List<Community>>
        get() = _communities
}
