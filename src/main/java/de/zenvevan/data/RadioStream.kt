/*
 * Stream description, Serializable so it can go into an Intent or Bundle.
 */
package de.zenvevan.data

import java.io.Serializable

class RadioStream(val url: String?, val title: String?, val subtitle: String?) : Serializable
