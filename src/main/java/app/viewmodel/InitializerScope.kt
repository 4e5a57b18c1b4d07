package app.viewmodel

/** The receiver of a lifecycle-viewmodel initializer lambda: the creation extras. */
typealias InitializerScope = androidx.lifecycle.viewmodel.CreationExtras
