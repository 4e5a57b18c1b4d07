package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Looks up an initializer by the requested class and hands it the creation extras.
 */
class ViewModelFactory(vararg val initializers: ViewModelInitializer<*>): ViewModelProvider.Factory {
    override fun b(modelClass: Class<*>, extras: MutableCreationExtras): ViewModel {
        // Every matching initializer runs; the last one's result is used
        var viewModel: ViewModel? = null
        for (initializer in initializers) {
            // Only an exact class match counts; initializers for a subclass or superclass are
            // skipped.
            if (initializer.clazz == modelClass) {
                // A result that is not a ViewModel becomes null and discards an earlier match.
                viewModel = initializer.initializer(extras) as? ViewModel
            }
        }
        if (viewModel != null) return viewModel
        throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
    }
}
