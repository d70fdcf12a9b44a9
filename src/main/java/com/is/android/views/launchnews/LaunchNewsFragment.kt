/*
 * Displays one launch news item delivered by the view model and records it through
 * LaunchNewsManager. Each emitted item wires the close and more-info buttons, loads its picture,
 * and schedules an automatic close. The Handler is stored in a field so that onDestroy can cancel
 * the pending close runnable. Every exit path goes through close(), which pops this fragment off
 * the navigation stack.
 */
package com.`is`.android.views.launchnews

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.`is`.android.R
import com.`is`.android.components.view.BorderedButtonView
import com.`is`.android.data.launchnews.datasource.LaunchNewsManager
import com.`is`.android.data.launchnews.model.LaunchNews
import com.`is`.android.sharedextensions.inflate
import com.`is`.android.views.base.BaseContentWebViewActivity
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions
import com.ncapdevi.fragnav.fragnavcontroller.FragNavTransactionOptions
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import org.koin.androidx.viewmodel.ext.android.viewModel

class LaunchNewsFragment : NavigationFragment() {

    private val viewModel by viewModel<LaunchNewsViewModel>()

    private var handler: Handler? = null

    override fun hasToolbar(): ToolbarOptions? = null

    /**
     * Only the exit and pop-exit slots get slide_down; 0 means no enter animation.
     */
    override fun transactionOptions() = FragNavTransactionOptions.Builder().customAnimations(
        0,
        R.anim.slide_down,
        0,
        R.anim.slide_down
    ).build()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        container?.inflate(R.layout.launch_news_fragment)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel.singleNews.observe(this, Observer<LaunchNews> { news ->
            LaunchNewsManager.insert(news)

            view?.findViewById<ImageButton>(R.id.close_button)?.setOnClickListener {
                close()
            }

            view?.findViewById<BorderedButtonView>(R.id.more_info_button)?.setOnClickListener {
                onMoreInfoClicked(news)
            }

            // NetworkPolicy.OFFLINE tells Picasso to skip the network, so the picture only appears
            // if it is already cached.
            Picasso.get().load(news.picture)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .into(view?.findViewById<ImageView>(R.id.img_ads))

            // Close automatically once the news display time (in seconds) has elapsed
            val handler = Handler(Looper.getMainLooper())
            // The 1000L literal makes the product a Long in milliseconds, for example a
            // displayTime of 5 gives 5000.
            handler.postDelayed(runnable, news.displayTime * 1000L)
            this.handler = handler
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops close() from running on a destroyed fragment.
        handler?.removeCallbacks(runnable)
    }

    fun close() {
        findNavController().popBack()
    }

    /**
     * A single shared instance is needed because removeCallbacks only matches the exact Runnable
     * that was posted.
     */
    private var runnable: Runnable = Runnable {
        close()
    }

    fun onMoreInfoClicked(launchNews : LaunchNews) {

        val intent = Intent(context, BaseContentWebViewActivity::class.java)
        // A null moreInfoLink puts a null extra.
        intent.putExtra("INTENT_HTML", launchNews.moreInfoLink?.url)
        intent.putExtra("OPEN_EXTERNAL", false)
        startActivity(intent)

        // The news is dismissed once the web view is opened.
        close()
    }
}
