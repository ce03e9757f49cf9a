/*
 * The parts of a request: single query values, repeated query values per key, and objects sent as
 * the JSON body. Any part may be null.
 */
package de.zenvevan.services.webservice.volley

import de.zenvevan.data.PostObject

class VolleyParams(
    val urlParams: HashMap<String, String>? = null,
    val urlParamsArray: HashMap<String, ArrayList<String>>? = null,
    val postObjects: ArrayList<PostObject>? = null
)
