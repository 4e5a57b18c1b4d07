package com.cyvalio.virtualstaging.databinding

/** The home screen's binding, under the name HomeBindingInflater imports. */
typealias FragmentHomeBinding = app.ui.binding.ErrorPanelBinding
