package util

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/** Shows the message [messageResId] at the bottom of the fragment's view (the gallery's save results). */
fun showMessage(fragment: Fragment, @StringRes messageResId: Int) = AppUtils.showMessage(fragment, messageResId)
