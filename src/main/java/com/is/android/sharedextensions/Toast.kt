/*
 * Builds a short or long Android toast from a string resource id or from text, shows it at once,
 * and returns it so callers can cancel it. Each helper exists for both a plain Context and an Anko
 * UI context.
 */
package com.`is`.android.sharedextensions

import android.content.Context
import android.widget.Toast
import org.jetbrains.anko.AnkoContext

/**
 * The Anko variants use its ctx as the toast context, and an Int message is read as a string
 * resource id, not printed as a number.
 */
fun AnkoContext<*>.toast(message: Int): Toast = Toast.makeText(ctx, message, Toast.LENGTH_SHORT).apply { show() }
fun Context.toast(message: Int): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun AnkoContext<*>.toast(message: CharSequence): Toast = Toast.makeText(ctx, message, Toast.LENGTH_SHORT).apply { show() }
fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

/**
 * The long variants differ from the short ones only in using Toast.LENGTH_LONG.
 */
fun AnkoContext<*>.longToast(message: Int): Toast = Toast.makeText(ctx, message, Toast.LENGTH_LONG).apply { show() }
fun Context.longToast(message: Int): Toast = Toast.makeText(this, message, Toast.LENGTH_LONG).apply { show() }

fun AnkoContext<*>.longToast(message: CharSequence): Toast = Toast.makeText(ctx, message, Toast.LENGTH_LONG).apply { show() }
fun Context.longToast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_LONG).apply { show() }
