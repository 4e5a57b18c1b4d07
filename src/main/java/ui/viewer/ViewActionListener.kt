/*
 * Click handler for the full-screen viewer. Kind 0 calls onImageClick, and any other kind hides
 * the viewer.
 */
package ui.viewer

import android.view.View
import com.cyvalio.virtualstaging.ui.view.FullScreenImageView

class ViewActionListener(
    private val view: FullScreenImageView,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val target = this.view
        when (kind) {
            0 -> target.onImageClick()
            else -> target.visibility = View.GONE
        }
    }
}
