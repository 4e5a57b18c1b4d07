/*
 * One listener class serves three buttons, and each sets the fragment's selectedIndex to its own
 * kind when tapped.
 */
package preview

import android.view.View
import com.cyvalio.virtualstaging.ui.page.preview.PreviewFragment

/** The zoom page's first, second and third buttons (kinds 0, 1, 2) select that index. */
class ActionClickListener(private val fragment: PreviewFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.selectedIndex = kind
    }
}
