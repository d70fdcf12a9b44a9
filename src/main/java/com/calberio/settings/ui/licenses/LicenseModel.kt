/*
 * Holds one library's credits row; licenseLink and licenseFoot may be absent.
 */
package com.calberio.settings.ui.licenses

data class LicenseModel(
        val title: String,
        val copyright: String,
        val link: String,
        val licenseHead: String,
        val licenseLink: String? = null,
        val licenseFoot: String? = null

)
