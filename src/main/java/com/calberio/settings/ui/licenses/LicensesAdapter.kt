/*
 * Feeds LicenseModel lists to a RecyclerView, with LicenseDiff deciding which rows change when a
 * new list is submitted; each new row gets its own inflated binding and LicenseViewHolder.
 */
package com.calberio.settings.ui.licenses

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import com.calberio.settings.databinding.LicensesItemBinding

class LicensesAdapter : ListAdapter<LicenseModel, LicenseViewHolder>(LicenseDiff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LicenseViewHolder {
        val binding = LicensesItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LicenseViewHolder(binding)
    }

    override fun onBindViewHolder(holder: LicenseViewHolder, position: Int) {
        getItem(position)?.let { holder.bind(it) }
    }
}
