/*
 * Annotation for classes and type uses that holds one name string.
 */
package com.calberio

@Target(AnnotationTarget.CLASS, AnnotationTarget.TYPE)
annotation class KoinFeatureModule(val name: String)
