package data

/** The staging page names the document picker by this package. */
typealias PickImageContract = staging.PickImageContract
