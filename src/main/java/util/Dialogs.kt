/*
 * Builds the app's Material dialogs: single-choice lists, a progress dialog and an error dialog.
 * The list variants stack on one another. showLabelChoiceDialog takes each one-entry map's label
 * and calls the listener overload, which wraps the listener in a lambda for the base
 * showChoiceDialog. Every shown dialog is returned so that callers can dismiss it.
 * createProgressDialog only creates its dialog, so the caller must show it and dismiss it.
 */
package util

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import listeners.OnItemSelectedListener

/** A Material dialog builder with the given title. */
fun createDialogBuilder(context: Context, @StringRes titleRes: Int): MaterialAlertDialogBuilder =
    MaterialAlertDialogBuilder(context).setTitle(titleRes)

/**
 * Shows a single-choice dialog over [items] with [checkedIndex] preselected. Tapping an entry
 * closes the dialog and hands its index to [onChoice].
 */
fun showChoiceDialog(
    context: Context,
    @StringRes titleRes: Int,
    items: List<String>,
    checkedIndex: Int,
    onChoice: (Int) -> Unit,
): AlertDialog = createDialogBuilder(context, titleRes)
    .setSingleChoiceItems(items.toTypedArray(), checkedIndex) { dialog, which ->
        dialog.dismiss()
        // which is the tapped entry's position in items, so it indexes the same list the caller
        // passed; with showLabelChoiceDialog it is also the index for getOptionAt.
        onChoice(which)
    }
    .setNegativeButton(android.R.string.cancel, null)
    .show()

/** Single-choice dialog; the chosen index goes to [listener]. */
fun showChoiceDialog(
    context: Context,
    @StringRes titleRes: Int,
    items: List<String>,
    checkedIndex: Int,
    listener: OnItemSelectedListener,
): AlertDialog = showChoiceDialog(context, titleRes, items, checkedIndex) { listener.onItemSelected(it) }

/** Single-choice dialog over the labels of one-entry code-to-label maps. */
fun showLabelChoiceDialog(
    context: Context,
    @StringRes titleRes: Int,
    options: List<Map<String, String>>,
    checkedIndex: Int,
    listener: OnItemSelectedListener,
): AlertDialog = showChoiceDialog(context, titleRes, options.map { it.values.first() }, checkedIndex, listener)

/** A modal dialog with an indeterminate progress indicator and [messageRes]; the caller dismisses it. */
fun createProgressDialog(context: Context, @StringRes messageRes: Int): AlertDialog {
    // This is 24 dp in pixels; for example, density 2.0 gives 48 px. It pads the content on all
    // sides and separates the bar from the text.
    val padding = (24 * context.resources.displayMetrics.density).toInt()
    val content = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(padding, padding, padding, padding)
        addView(ProgressBar(context).apply { isIndeterminate = true })
        addView(TextView(context).apply {
            setText(messageRes)
            setPadding(padding, 0, 0, 0)
        })
    }
    // Being not cancelable, it ignores back presses and outside taps, so only the caller's dismiss
    // closes it.
    return MaterialAlertDialogBuilder(context)
        .setView(content)
        .setCancelable(false)
        .create()
}

/** An error dialog: [titleRes] over [message], closed with OK. */
fun showErrorDialog(context: Context, @StringRes titleRes: Int, message: CharSequence?): AlertDialog =
    createDialogBuilder(context, titleRes)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, null)
        .show()
