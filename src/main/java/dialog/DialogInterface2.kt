package dialog

/** The dialog the preference and staging code create and dismiss. */
typealias DialogInterface2 = androidx.appcompat.app.AlertDialog
