/*
 * A function object that inflates a PlayerPanelBinding from an inflater, optional parent and
 * attach flag, for use wherever that three-argument factory is expected.
 */
package inappbilling

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.PlayerPanelBinding

internal object InAppBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> PlayerPanelBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PlayerPanelBinding {
        return PlayerPanelBinding.inflate(inflater, parent, attachToParent)
    }
}
