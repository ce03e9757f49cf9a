/*
 * Supplies AppMenuNavigationConfig defaults: no fragment class, no bundle arguments, and
 * isWithoutSplitViewOnTablet set to true.
 */
package de.zenvevan.presentation.components.views.navigation.actions

import android.os.Bundle

interface AppMenuDefaultNavigationConfigImplementation : AppMenuNavigationConfig {

    override val fragmentClass: Class<*>?
        get() = null

    override val navigationBundleArguments: Bundle?
        get() = null

    override val isWithoutSplitViewOnTablet: Boolean
        get() = true
}
