/*
 * Receives the position picked in a staging preference dialog. Chosen by kind, it stores that
 * position in the matching index on the view, refreshes the matching field text, then notifies the
 * view's change listener if one is set. Kinds 0, 1 and 3 write the field text here. Kind 2 and any
 * other value pick the exterior or interior index from the space category and let the view rewrite
 * its own text.
 */
package app.ui.staging

import com.cyvalio.virtualstaging.ui.page.staging.view.StagingPreferenceView
import common.SpaceCategory
import listeners.OnItemSelectedListener
import text.toTitleCase

class StagingPreferenceSelectionListener(
    val view: StagingPreferenceView,
    val kind: Int
) :
    OnItemSelectedListener {
    override fun onItemSelected(position: Int) {
        when (kind) {
            0 -> {
                view.selectedLandPlantsIndex = position
                // Indexes the de-duplicated plant list, the same list the dialog showed; a
                // position outside it throws.
                view.binding.prefsLandscapePlants.setText(
                    view.landscapingPreferences.plants.distinct()[view.selectedLandPlantsIndex]
                )
                view.onChangedListener?.onClick(view)
            }
            1 -> {
                view.selectedLandPathwaysIndex = position
                view.binding.prefsLandscapePathways.setText(view.landscapingPreferences.pathways[view.selectedLandPathwaysIndex])
                view.onChangedListener?.onClick(view)
            }
            2 -> {
                if (view.spaceCategory == SpaceCategory.EXTERIOR)
                    view.selectedExtThemeIndex = position
                else
                    view.selectedIntThemeIndex = position
                view.updateThemeText()
                view.onChangedListener?.onClick(view)
            }
            3 -> {
                view.selectedPatternIndex = position
                // The raw pattern is title-cased again here, so the field matches the label that
                // was picked.
                view.binding.prefsPattern.setText(
                    view.colorPreferences.patterns[view.selectedPatternIndex].toTitleCase()
                )
                view.onChangedListener?.onClick(view)
            }
            else -> {
                if (view.spaceCategory == SpaceCategory.EXTERIOR)
                    view.selectedExtSpaceIndex = position
                else
                    view.selectedIntSpaceIndex = position
                view.updateSpaceText()
                view.onChangedListener?.onClick(view)
            }
        }
    }
}
