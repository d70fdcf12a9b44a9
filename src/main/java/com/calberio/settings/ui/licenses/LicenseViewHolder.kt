/*
 * Binds one LicenseModel to a list row and makes its two link views open their text in a browser
 * or other viewer.
 */
package com.calberio.settings.ui.licenses

import android.content.Intent
import android.graphics.Paint
import android.net.Uri

import androidx.core.content.ContextCompat.startActivity
import androidx.recyclerview.widget.RecyclerView

import com.calberio.settings.databinding.LicensesItemBinding

class LicenseViewHolder(private val binding: LicensesItemBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(license: LicenseModel) {
        binding.data = license
        // OR-ing the flag keeps the existing paint flags and changes nothing when a recycled row
        // is bound again.
        binding.link.paintFlags = binding.link.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        binding.licenseLink.paintFlags = binding.licenseLink.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        binding.link.setOnClickListener {
            // The URI is parsed from the view's text at click time, so that text must be a full
            // address.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(binding.link.text.toString()))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(it.context, intent, null)
        }

        binding.licenseLink.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(binding.licenseLink.text.toString()))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(it.context, intent, null)
        }

        binding.executePendingBindings()
    }
}
