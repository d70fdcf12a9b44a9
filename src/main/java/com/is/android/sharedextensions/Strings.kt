/*
 * Text helpers: one turns blank text into null, the other pulls out the first phone-like run of
 * digits and strips its spaces, dots and hyphens.
 */
package com.`is`.android.sharedextensions

/**
 * Null instead of an empty or blank text.
 */
fun String?.setNullIfBlank(): String? = if (isNullOrBlank()) null else this

/**
 * An optional +, then a digit, then eight or more digits, each of which may follow any run of
 * spaces, dots or hyphens.
 */
private val PHONE_NUMBER = Regex("""\+?\d(?:[ .\-]*\d){8,}""")

/**
 * The first phone number written in the text (at least 9 digits, separators allowed), without its
 * separators, e.g. "Call 01 23 45 67 89" gives "0123456789"; null when there is none.
 */
fun String.containsPhoneNumber(): String? =
    PHONE_NUMBER.find(this)?.value?.replace(Regex("""[ .\-]"""), "")
