/*
 * Creates a fragment by class name through the manager's factory and sets args, null included, as
 * its arguments.
 */
package de.zenvevan.extensions

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

fun FragmentManager.instantiate(className: String, args: Bundle?): Fragment =
    fragmentFactory.instantiate(Fragment::class.java.classLoader!!, className).apply { arguments = args }
