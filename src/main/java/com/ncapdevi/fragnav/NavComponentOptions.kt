package com.ncapdevi.fragnav

/**
 * Options of one navigation component (toolbar, tab layout, bottom bar or FAB) that a screen asks
 * for; the [NavController] applies them by their type.
 */
interface NavComponentOptions
