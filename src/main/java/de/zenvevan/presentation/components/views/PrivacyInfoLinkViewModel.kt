/*
 * String resource ids for the hint and link texts, plus the URL to open.
 */
package de.zenvevan.presentation.components.views

class PrivacyInfoLinkViewModel(val hintRes: Int, val linkRes: Int, val link: String)
