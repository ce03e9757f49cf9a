/*
 * Returns the first element of the type, searching the app menu before the home page; a null
 * receiver gives null.
 */
package de.zenvevan.extensions.models

import de.zenvevan.data.navigation.Navigation
import de.zenvevan.data.navigation.NavigationGroups

fun NavigationGroups?.findElement(type: String): Navigation? =
    this?.run { appMenu.firstOrNull { it.type == type } ?: homePage.firstOrNull { it.type == type } }
