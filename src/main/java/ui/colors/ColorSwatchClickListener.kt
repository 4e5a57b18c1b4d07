/*
 * Relays a row click to the owning adapter's callback, passing the position captured at bind time.
 */
package ui.colors

import android.view.View

class ColorSwatchClickListener(
    private val owner: ColorSwatchAdapter,
    private val position: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        owner.callback.onItemSelected(position)
    }
}
