/*
 * Reports accessibility as on only when the AccessibilityManager service is available, enabled,
 * and has touch exploration enabled; a missing service counts as off.
 */
package com.`is`.android.helper

import android.content.Context
import android.view.accessibility.AccessibilityManager

class AccessibilityHelper(private val context: Context) {

	fun isAccessibilityOn(): Boolean {
		val accessibilityManager: AccessibilityManager?
				= context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
		return accessibilityManager != null && accessibilityManager.isEnabled && accessibilityManager.isTouchExplorationEnabled
	}
}
