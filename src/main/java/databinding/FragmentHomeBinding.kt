package databinding

/** The home screen's binding, under the name HomeFragment imports. */
typealias FragmentHomeBinding = app.ui.binding.ErrorPanelBinding
