/*
 * Base for fragment errors that keeps the offending fragment alongside an unchecked exception
 * message.
 */
package app.fragments.errors

import androidx.fragment.app.Fragment

abstract class FragmentException(
    val fragment: Fragment,
    message: String
) : RuntimeException(message)
