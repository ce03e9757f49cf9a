package de.zenvevan.data.navigation

/** A tile of the home page. */
class NavigationHomePage : Navigation()
