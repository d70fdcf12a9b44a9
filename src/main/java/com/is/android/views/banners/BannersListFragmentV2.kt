/*
 * Subclass that replaces only the binding step. Each banner becomes a BannerModelView holding its
 * title, its description and a parsed colour, shown through a data-bound item layout. Loading,
 * hiding and host notification stay in the parent class.
 */
package com.`is`.android.views.banners

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.`is`.android.R
import com.`is`.android.data.banners.model.Banner
import com.`is`.android.databinding.ItemBannerV2Binding

/**
 * Banners of the home bottom sheet: title coloured with the banner colour, and its description.
 */
class BannersListFragmentV2 : BannersListFragment() {

    override fun bindBanners(recyclerView: RecyclerView, banners: List<Banner>) {
        // Fallback for banners whose colour is missing or cannot be parsed.
        val defaultColor = ContextCompat.getColor(recyclerView.context, R.color.networkPrimaryColor)
        recyclerView.adapter = BannerV2Adapter(banners.map {
            BannerModelView(it.title, it.description, parseColor(it.color) ?: defaultColor)
        })
    }

    /**
     * Null or empty strings give null, and a missing leading # is added, so "FF0000" and "#FF0000"
     * parse alike. Anything Color.parseColor rejects also gives null, which leaves the network
     * primary colour.
     */
    private fun parseColor(color: String?): Int? =
        color?.takeIf { it.isNotEmpty() }?.let { runCatching { Color.parseColor(if (it.startsWith("#")) it else "#$it") }.getOrNull() }

    private class BannerV2Holder(val binding: ItemBannerV2Binding) : RecyclerView.ViewHolder(binding.root)

    private class BannerV2Adapter(private val banners: List<BannerModelView>) : RecyclerView.Adapter<BannerV2Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            BannerV2Holder(ItemBannerV2Binding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: BannerV2Holder, position: Int) {
            holder.binding.data = banners[position]
            // Applies the new data immediately instead of on the next frame, so a recycled row
            // never briefly shows the previous banner.
            holder.binding.executePendingBindings()
        }

        override fun getItemCount() = banners.size
    }

    companion object {
        fun newInstance(): BannersListFragmentV2 = BannersListFragmentV2()
    }
}
