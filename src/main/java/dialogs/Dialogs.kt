package dialogs

import android.app.Dialog

/** Shows a dialog built elsewhere (util.createProgressDialog, util.createDialogBuilder). */
fun showDialog(dialog: Dialog) {
    dialog.show()
}
