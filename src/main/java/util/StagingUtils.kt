/*
 * Helpers for option lists, text-input dialogs and snackbars. Each option is a one-entry map from
 * code to label. getOptionAt reads the code, while showLabelChoiceDialog shows the label, so the
 * same index links the two.
 */
package util

import android.content.Context
import android.view.LayoutInflater
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.ui.binding.TextInputBinding
import com.google.android.material.snackbar.Snackbar
import input.NameInputListener

/** The code of the option at [index]: each option is a one-entry map from its code to its label. */
fun getOptionAt(index: Int, options: List<Map<String, String>>): String = options[index].keys.first()

/**
 * A dialog with one text field, prefilled with [text]; OK hands the entered text to [listener].
 */
fun showInputDialog(
    context: Context,
    @StringRes titleRes: Int,
    @StringRes hintRes: Int,
    text: String,
    listener: NameInputListener,
): AlertDialog {
    val binding = TextInputBinding.inflate(LayoutInflater.from(context))
    binding.textInput.setHint(hintRes)
    binding.textInput.setText(text)
    // The field is read only when OK is tapped, so the listener receives the user's edited text,
    // not the prefill. Cancel passes nothing.
    return createDialogBuilder(context, titleRes)
        .setView(binding.root)
        .setPositiveButton(android.R.string.ok) { _, _ ->
            listener.onNameEntered(binding.textInput.text.toString())
        }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}

/** Snackbar messages at the bottom of a fragment's view. */
object AppUtils {
    fun showMessage(fragment: Fragment, @StringRes messageRes: Int) =
        showMessageText(fragment, fragment.getString(messageRes))

    fun showMessageText(fragment: Fragment, text: CharSequence) {
        // requireView throws if the fragment has no view, so this must be called while the view
        // exists.
        Snackbar.make(fragment.requireView(), text, Snackbar.LENGTH_LONG).show()
    }
}
