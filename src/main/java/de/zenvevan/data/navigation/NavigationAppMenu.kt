package de.zenvevan.data.navigation

/** An item of the app menu (drawer). */
class NavigationAppMenu : Navigation()
