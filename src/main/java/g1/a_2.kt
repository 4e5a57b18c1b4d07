package g1

/** The view-lookup helper under the name ErrorPanelView imports (see views.ViewLookup). */
typealias a_2 = views.ViewLookup
