package com.cyvalio.virtualstaging.databinding

/** The project row's binding (CheckableItemBinding, variant 1). */
typealias ProjectBinding = app.ui.binding.CheckableItemBinding
