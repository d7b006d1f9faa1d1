/*
 * Returns the fully qualified name of the fragment's runtime class, including subclasses.
 */
package app.alerts

import androidx.fragment.app.Fragment

fun Fragment.fragmentClassName(): String {
    return this.javaClass.getName()
}
