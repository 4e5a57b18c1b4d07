/*
 * Builds TempImageViewModel instances for a ViewModelProvider, constructing each from the
 * application context of the given context.
 */
package app.tempimage

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class TempImageViewModelFactory(
    private val appContext: Context,
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts TempImageViewModel or any supertype of it; any other class reaches the
        // IllegalArgumentException below.
        if (modelClass.isAssignableFrom(TempImageViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return TempImageViewModel(appContext.applicationContext) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
