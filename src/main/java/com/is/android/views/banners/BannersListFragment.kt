/*
 * Loads the banners once the view exists and shows them in a vertical list. onViewCreated starts a
 * coroutine on the main dispatcher, which fetches on the IO dispatcher. showBanners then binds the
 * result through the overridable bindBanners and hides the list when it is empty. It also tells
 * the parent fragment, or else the activity, whether banners exist, when one of them implements
 * BannersInteraction. The job lives until onDestroy, so a load can outlive the view it started
 * from.
 */
package com.`is`.android.views.banners

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.`is`.android.R
import com.`is`.android.data.banners.model.Banner
import com.`is`.android.domain.usecases.GetBannersUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * The network's information banners, loaded when the view is created; the list hides when there
 * is none and a host implementing BannersInteraction is told.
 */
open class BannersListFragment : Fragment() {

    private val getBanners: GetBannersUseCase by inject()
    private val dispatcherProvider: CoroutinesDispatcherProvider by inject()
    private val parentJob = Job()
    /**
     * Built lazily, so the injected dispatcher provider is first read when a load starts rather
     * than when the fragment is constructed.
     */
    private val scope by lazy { CoroutineScope(dispatcherProvider.main + parentJob) }
    protected var recyclerView: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.banners_list_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById<RecyclerView>(R.id.banners_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
        }
        scope.launch {
            // Any failure of the use case becomes an empty list, so the list hides and the host is
            // told false instead of the coroutine failing.
            val banners = withContext(dispatcherProvider.io) { runCatching { getBanners() }.getOrDefault(emptyList()) }
            showBanners(banners)
        }
    }

    /**
     * Fills the list; subclasses draw the banners their own way.
     */
    protected open fun bindBanners(recyclerView: RecyclerView, banners: List<Banner>) {
        recyclerView.adapter = BannerRecyclerAdapter().apply { setBanners(banners) }
    }

    private fun showBanners(banners: List<Banner>) {
        // Null after onDestroyView, so a result arriving once the view is gone is dropped without
        // binding or notifying.
        val list = recyclerView ?: return
        bindBanners(list, banners)
        // Binding happens before the visibility change, so an empty list gets an adapter too but
        // stays gone.
        list.visibility = if (banners.isEmpty()) View.GONE else View.VISIBLE
        (parentFragment as? BannersInteraction ?: activity as? BannersInteraction)?.onBannerShowed(banners.isNotEmpty())
    }

    override fun onDestroyView() {
        recyclerView = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Cancelling here rather than in onDestroyView lets a load survive a view recreation;
        // showBanners drops its result if no view exists.
        parentJob.cancel()
        super.onDestroy()
    }

    companion object {
        fun newInstance(): BannersListFragment = BannersListFragment()
    }
}
