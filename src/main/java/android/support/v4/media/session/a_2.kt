package android.support.v4.media.session

import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import input.NameInputListener
import listeners.OnItemSelectedListener
import text.toTitleCase
import util.createDialogBuilder
import util.showChoiceDialog
import util.showErrorDialog
import util.showInputDialog

/**
 * The name the staging code calls the app's dialog and text helpers by; each member stands for
 * the helper it calls.
 */
object a_2 {
    /** Single-choice dialog over the labels of one-entry code-to-label maps. */
    fun G(
        context: Context,
        @StringRes titleRes: Int,
        options: List<Map<String, String>>,
        checkedIndex: Int,
        listener: OnItemSelectedListener,
    ): AlertDialog = F(context, titleRes, options.map { it.values.first() }, checkedIndex, listener)

    /** Single-choice dialog; the chosen index goes to the listener. */
    fun F(
        context: Context,
        @StringRes titleRes: Int,
        items: List<String>,
        checkedIndex: Int,
        listener: OnItemSelectedListener,
    ): AlertDialog = showChoiceDialog(context, titleRes, items, checkedIndex) { listener.onItemSelected(it) }

    fun h(context: Context, @StringRes titleRes: Int): MaterialAlertDialogBuilder =
        createDialogBuilder(context, titleRes)

    fun E(context: Context, @StringRes titleRes: Int, message: String): AlertDialog =
        showErrorDialog(context, titleRes, message)

    fun H(
        context: Context,
        @StringRes titleRes: Int,
        @StringRes hintRes: Int,
        text: String,
        listener: NameInputListener,
    ): AlertDialog = showInputDialog(context, titleRes, hintRes, text, listener)

    fun J(text: String): String = text.toTitleCase()

    /** Throws when a decoded value is missing. */
    fun I(value: Any?) {
        requireNotNull(value)
    }
}
