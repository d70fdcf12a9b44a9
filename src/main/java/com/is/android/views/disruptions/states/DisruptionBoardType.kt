/*
 * Two board modes; the view model picks its data source and item factory by which one is set.
 */
package com.`is`.android.views.disruptions.states

enum class DisruptionBoardType {
    BOARD_LINES,
    BOARD_STATES
}
