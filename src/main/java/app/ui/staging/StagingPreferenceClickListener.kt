/*
 * Opens the chooser dialog for one staging preference of a StagingPreferenceView, chosen by kind.
 * Kinds 0 to 3 and any other value show a list dialog seeded with the view's current index. They
 * hand the pick to a StagingPreferenceSelectionListener whose kind number differs from this one's
 * (0 gives 4, 1 gives 2, 2 gives 1, 3 gives 0, others give 3). Kind 4 instead builds a color grid
 * dialog, with a BillingTask as the swatch callback.
 */
package app.ui.staging

import billing.flow.BillingTask
import com.cyvalio.virtualstaging.R
import com.cyvalio.virtualstaging.ui.page.staging.view.StagingPreferenceView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import common.SpaceCategory
import ui.colors.ColorSwatchAdapter
import text.toTitleCase
import util.createDialogBuilder
import util.showChoiceDialog
import util.showLabelChoiceDialog

class StagingPreferenceClickListener(
    val view: StagingPreferenceView,
    val kind: Int
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val context = view.context
        when (kind) {
            // Exterior uses the exterior list and index; any other category uses the interior
            // list and index.
            0 -> showLabelChoiceDialog(
                context,
                if (view.spaceCategory == SpaceCategory.EXTERIOR) R.string.pref_exterior_space_type else R.string.pref_interior_space_type,
                (if (view.spaceCategory == SpaceCategory.EXTERIOR) view.spaceTypes.exterior else view.spaceTypes.interior),
                if (view.spaceCategory == SpaceCategory.EXTERIOR) view.selectedExtSpaceIndex else view.selectedIntSpaceIndex,
                StagingPreferenceSelectionListener(view, 4)
            )
            // The theme list, title and index are picked by space category in the same way as for
            // space types.
            1 -> showLabelChoiceDialog(
                context,
                if (view.spaceCategory == SpaceCategory.EXTERIOR) R.string.pref_exterior_design_theme else R.string.pref_interior_design_theme,
                (if (view.spaceCategory == SpaceCategory.EXTERIOR) view.designThemes.exterior else view.designThemes.interior),
                if (view.spaceCategory == SpaceCategory.EXTERIOR) view.selectedExtThemeIndex else view.selectedIntThemeIndex,
                StagingPreferenceSelectionListener(
                    view,
                    2
                )
            )
            2 -> showChoiceDialog(
                context,
                R.string.pref_land_pathways,
                view.landscapingPreferences.pathways,
                view.selectedLandPathwaysIndex,
                StagingPreferenceSelectionListener(view, 1)
            )
            // distinct() drops repeated plant names, so dialog positions match the de-duplicated
            // list that the selection listener indexes with the same position.
            3 -> showChoiceDialog(
                context,
                R.string.pref_land_plant,
                view.landscapingPreferences.plants.distinct(),
                view.selectedLandPlantsIndex,
                StagingPreferenceSelectionListener(view, 0)
            )
            4 -> {
                // Inflated with no parent; the layout's root must be a RecyclerView, or the cast
                // below throws ClassCastException.
                val rootView = LayoutInflater.from(view.context).inflate(
                    R.layout.color_recycler_view,
                    null,
                    false
                )
                val recyclerView = rootView as RecyclerView
                val dialogBuilder = createDialogBuilder(
                    context,
                    R.string.pref_color
                ).setView(recyclerView)
                // The dialog is created before the adapter because BillingTask below is given it.
                val dialog: AlertDialog = dialogBuilder.create()

                // Only horizontal padding is set; top and bottom stay at 0.
                recyclerView.setPadding(
                    view.context.resources.getDimensionPixelSize(R.dimen.dialog_padding),
                    0,
                    view.context.resources.getDimensionPixelSize(R.dimen.dialog_padding),
                    0
                )
                // A single span lays the color swatches out in one column.
                val layoutManager = GridLayoutManager(context, 1)
                recyclerView.setLayoutManager(layoutManager)

                val onColorSelected = BillingTask(4, dialog, view)
                val adapter = ColorSwatchAdapter(onColorSelected)
                // The current color is marked before the list is submitted, so the first bind
                // shows it as selected.
                adapter.selectedIndex = view.selectedColorIndex
                adapter.submitList(view.colorPreferences.colors)
                recyclerView.setAdapter(adapter)
                // Scrolls to the current color so it is visible when the dialog opens.
                recyclerView.scrollToPosition(view.selectedColorIndex)
                dialog.show()
            }
            else -> {
                // Patterns are shown in title case. The selection listener applies it again when it
                // writes the field text.
                showChoiceDialog(
                    context,
                    R.string.pref_pattern,
                    view.colorPreferences.patterns.map { pattern -> pattern.toTitleCase() },
                    view.selectedPatternIndex,
                    StagingPreferenceSelectionListener(
                        view,
                        3
                    )
                )
            }
        }
    }
}
