/*
 * Subclass of MainCalbeRio whose only change is building its sections as SectionsAlto bound to
 * itself.
 */
package com.`is`.android.alto.views

import com.`is`.android.alto.domain.menu.SectionsAlto
import com.`is`.android.domain.menu.Sections
import com.`is`.android.views.MainCalbeRio

class MainAlto : MainCalbeRio() {
    override fun initSections(): Sections = SectionsAlto(this)
}
