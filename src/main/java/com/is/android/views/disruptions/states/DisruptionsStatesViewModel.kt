package com.`is`.android.views.disruptions.states

/**
 * True only for BOARD_LINES; any other type counts as the states board.
 */
fun DisruptionBoardType.isBoardLines(): Boolean = this == DisruptionBoardType.BOARD_LINES
