package app.fragments.errors

import androidx.fragment.app.Fragment as E_2

/**
 * Base for fragment errors; keeps the fragment that caused the error.
 */
abstract class FragmentException(
    val fragment: E_2,
    message: String
) : RuntimeException(message)
