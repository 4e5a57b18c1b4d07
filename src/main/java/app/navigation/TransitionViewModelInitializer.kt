package app.navigation

import app.viewmodel.InitializerScope

/**
 * A stateless factory that ignores the scope and returns a new model on every call, so one shared
 * instance is enough.
 */
public class TransitionViewModelInitializer : (InitializerScope) -> TransitionViewModel {

    override fun invoke(scope: InitializerScope): TransitionViewModel =
        TransitionViewModel()

    public companion object {

        @JvmStatic
        public val instance: TransitionViewModelInitializer = TransitionViewModelInitializer()
    }
}
