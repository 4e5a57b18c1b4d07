/*
 * Creates view models from the given initializers by delegating each create call to the library
 * factory built from them; that factory is rebuilt on every call.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.ViewModelInitializer

class ViewModelFactory(vararg val initializers: ViewModelInitializer<*>): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return ViewModelProvider.Factory.from(*initializers).create(modelClass, extras)
    }
}
