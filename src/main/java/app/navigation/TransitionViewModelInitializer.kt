package app.navigation

import androidx.lifecycle.viewmodel.CreationExtras

/**
 * A stateless factory that ignores the extras and returns a new model on every call, so one shared
 * instance is enough.
 */
public class TransitionViewModelInitializer : (CreationExtras) -> TransitionViewModel {

    override fun invoke(extras: CreationExtras): TransitionViewModel =
        TransitionViewModel()

    public companion object {

        @JvmStatic
        public val instance: TransitionViewModelInitializer = TransitionViewModelInitializer()
    }
}
