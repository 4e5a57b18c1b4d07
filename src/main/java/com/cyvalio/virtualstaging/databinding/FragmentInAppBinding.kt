package com.cyvalio.virtualstaging.databinding

typealias FragmentInAppBinding = app.ui.binding.PlayerPanelBinding
