package com.calberio.settings.ui.licenses

import androidx.recyclerview.widget.DiffUtil

/**
 * Two rows are the same library when their titles match; their content is the same when every
 * field matches.
 */
object LicenseDiff : DiffUtil.ItemCallback<LicenseModel>() {
    /**
     * The title is the row identity, so two entries with the same title are taken for one row.
     */
    override fun areItemsTheSame(oldItem: LicenseModel, newItem: LicenseModel): Boolean =
            oldItem.title == newItem.title

    override fun areContentsTheSame(oldItem: LicenseModel, newItem: LicenseModel): Boolean =
            oldItem == newItem
}
