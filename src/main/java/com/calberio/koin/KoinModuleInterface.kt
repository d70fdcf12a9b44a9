package com.calberio.koin

import org.koin.core.module.Module

/**
 * Implemented by each feature module's entry class; the app instantiates it by class name and
 * loads the Koin modules it returns.
 */
interface KoinModuleInterface {
    /**
     * Every module in the list gets loaded. An empty list adds nothing.
     */
    fun koinModules(): List<Module>
}
