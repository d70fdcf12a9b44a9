/*
 * Resolves string and plural resources inside an AndroidViewModel through its Application, so no
 * Activity is needed.
 */
package com.`is`.android.sharedextensions

import android.app.Application
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel

fun AndroidViewModel.getString(@StringRes resString: Int): String = getApplication<Application>().getString(resString)

/**
 * formatArgs goes in as one vararg element, so "%d items" with quantity 3 and formatArgs 3 gives
 * "3 items".
 */
fun AndroidViewModel.getQuantityString(@PluralsRes id: Int, quantity: Int, formatArgs: Any? = null): String =
    getApplication<Application>().resources.getQuantityString(id, quantity, formatArgs)
