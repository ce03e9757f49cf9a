/*
 * An app menu entry with no members of its own beyond Navigation.
 */
package de.zenvevan.data.navigation

class NavigationAppMenu : Navigation()
