/*
 * Listens on a toggle group and copies the newly checked button's child position into the preview
 * fragment, and does nothing for any kind other than 0.
 */
package preview

import com.cyvalio.virtualstaging.ui.page.preview.PreviewFragment
import com.google.android.material.button.MaterialButtonToggleGroup

/** The zoom page's toggle group (kind 0): the checked button's position becomes the selectedIndex. */
class ToggleCheckedListener(private val fragment: PreviewFragment, private val kind: Int) :
    MaterialButtonToggleGroup.OnButtonCheckedListener {
    override fun onButtonChecked(group: MaterialButtonToggleGroup, checkedId: Int, isChecked: Boolean) {
        // Unchecking a button leaves selectedIndex as it was.
        if (kind == 0 && isChecked) fragment.selectedIndex = group.indexOfChild(group.findViewById(checkedId))
    }
}
