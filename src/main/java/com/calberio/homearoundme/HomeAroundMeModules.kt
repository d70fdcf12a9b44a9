/*
 * Exposes this feature's Koin setup as the single homeAroundMeModule, tagged with
 * KoinFeatureModule that carries this class's own fully qualified name.
 */
package com.calberio.homearoundme

import com.calberio.KoinFeatureModule
import com.calberio.homearoundme.ui.home.homeAroundMeModule
import com.calberio.koin.KoinModuleInterface
import org.koin.core.module.Module

@KoinFeatureModule(name = "com.calberio.homearoundme.HomeAroundMeModules")
class HomeAroundMeModules : KoinModuleInterface {
    override fun koinModules(): List<Module> = listOf(homeAroundMeModule)
}
