package app.viewmodel

/** lifecycle-viewmodel's MutableCreationExtras. */
typealias MutableCreationExtras = androidx.lifecycle.viewmodel.MutableCreationExtras
