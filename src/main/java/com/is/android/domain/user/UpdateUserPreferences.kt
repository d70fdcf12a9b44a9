/*
 * Wraps a UserPreferences value in a one-field holder for preference updates.
 */
package com.`is`.android.domain.user

data class UpdateUserPreferences(
    val preferences: UserPreferences,
)
