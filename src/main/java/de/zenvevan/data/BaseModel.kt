/*
 * Common ActiveAndroid model base for the app's stored rows.
 */
package de.zenvevan.data

import com.activeandroid.Model

abstract class BaseModel : Model()
