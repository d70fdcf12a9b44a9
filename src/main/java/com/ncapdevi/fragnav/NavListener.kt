/*
 * Contract a host activity implements so its fragments can reach its NavController and report
 * resumes and option changes, with animations off by default.
 */
package com.ncapdevi.fragnav

interface NavListener {
    val navController: NavController

    fun fragmentResumed(fragment: NavigationInteractions, enableAnimations: Boolean? = false)

    fun <T: NavComponentOptions> updateNavComponent(option: T?, enableAnimations: Boolean? = false)

}
