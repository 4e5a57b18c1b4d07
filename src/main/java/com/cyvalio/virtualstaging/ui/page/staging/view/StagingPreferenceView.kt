/*
 * Shows the staging options as a vertical form. It keeps option lists for space types, design
 * themes, colors, patterns, pathways and plants, holds a selected index into each list, and writes
 * the selected entries into dialog input fields. Space types and themes keep separate exterior and
 * interior indices, chosen by spaceCategory, and the landscaping fields appear only for exterior
 * landscaping. The list-taking setup must come first, because the settings-taking setup searches
 * those lists and reads spaceCategory; both end by refreshing every field's text. Generation
 * count, balance and extra prompt map directly onto the toggle group, the buttons and the text
 * field.
 */
package com.cyvalio.virtualstaging.ui.page.staging.view

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import binding.StagingPreferenceBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.cyvalio.virtualstaging.R
import com.cyvalio.virtualstaging.model.api.ColorPreferenceListData
import com.cyvalio.virtualstaging.model.api.DesignThemeListData
import com.cyvalio.virtualstaging.model.api.LandscapingPreferenceListData
import com.cyvalio.virtualstaging.model.api.SpaceTypeListData
import com.cyvalio.virtualstaging.ui.view.input.DialogInputField
import com.cyvalio.virtualstaging.ui.view.input.PlainTextInputField
import kotlin.math.min
import app.ui.staging.StagingPreferenceClickListener
import app.staging.ProjectDesignGeneration
import text.toTitleCase
import common.MaskCategory
import common.SpaceCategory
import views.ViewLookup

class StagingPreferenceView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs, 0) {
    val binding: StagingPreferenceBinding

    /**
     * Can be read from outside but is set only through setOnChangedListener.
     */
    var onChangedListener: OnClickListener? = null
        private set
    /**
     * Option lists, each replaced as a whole by setup; the selected indices below point into them.
     */
    var colorPreferences: ColorPreferenceListData = ColorPreferenceListData()
    var designThemes: DesignThemeListData = DesignThemeListData()
    var landscapingPreferences: LandscapingPreferenceListData = LandscapingPreferenceListData()
    var spaceTypes: SpaceTypeListData = SpaceTypeListData()

    var spaceCategory: SpaceCategory = SpaceCategory.EXTERIOR
    /**
     * Assigning this shows or hides the landscaping fields at once. spaceCategory has no such
     * setter, so after changing it the update methods must be called.
     */
    var maskCategory: MaskCategory = MaskCategory.ARCHITECTURAL
        set(value) {
            field = value
            updateLandscapeVisibility()
        }

    /**
     * These indices are not range-checked here. They must be valid for their lists whenever the
     * field texts are refreshed, or the lookup throws. The plants index points into the
     * de-duplicated plant list.
     */
    var selectedColorIndex: Int = 0
    var selectedPatternIndex: Int = 0
    var selectedExtThemeIndex: Int = 0
    var selectedIntThemeIndex: Int = 0
    var selectedLandPathwaysIndex: Int = 0
    var selectedLandPlantsIndex: Int = 0
    var selectedExtSpaceIndex: Int = 0
    var selectedIntSpaceIndex: Int = 0

    /**
     * Color and pattern are always shown or hidden together.
     */
    fun setColorAndPatternVisible(isVisible: Boolean) {
        binding.prefsColor.isVisible = isVisible
        binding.prefsPattern.isVisible = isVisible
    }

    /**
     * Each theme entry is a map from code to label, and the field shows the map's first value. For
     * example, an entry {k1: Label} displays Label, while an empty map would throw.
     */
    fun updateThemeText() {
        if (spaceCategory == SpaceCategory.EXTERIOR) {
            binding.themeField.hint = context.getString(R.string.prefs_style)
            binding.themeField.setText(designThemes.exterior[selectedExtThemeIndex].values.first())
        } else {
            binding.themeField.hint = context.getString(R.string.prefs_style_int)
            binding.themeField.setText(designThemes.interior[selectedIntThemeIndex].values.first())
        }
    }

    /**
     * Pathways and plants share one visibility: they are shown only when the space is exterior and
     * the mask category is landscaping.
     */
    fun updateLandscapeVisibility() {
        binding.prefsLandscapePathways.isVisible =
            spaceCategory == SpaceCategory.EXTERIOR && maskCategory == MaskCategory.LANDSCAPING
        binding.prefsLandscapePlants.isVisible = binding.prefsLandscapePathways.isVisible
    }

    /**
     * Works like the theme field, using the space type lists and indices.
     */
    fun updateSpaceText() {
        if (spaceCategory == SpaceCategory.EXTERIOR) {
            binding.spaceField.hint = context.getString(R.string.prefs_space_type)
            binding.spaceField.setText(spaceTypes.exterior[selectedExtSpaceIndex].values.first())
        } else {
            binding.spaceField.hint = context.getString(R.string.prefs_space_type_int)
            binding.spaceField.setText(spaceTypes.interior[selectedIntSpaceIndex].values.first())
        }
    }

    /**
     * Enables as many count buttons as the balance covers and lowers the count to fit. With
     * balance 2 and count 3, buttons 1 and 2 stay enabled and the count drops to 2. A balance of 0
     * disables everything but leaves the count unchanged, and a balance at or above the count
     * changes nothing.
     */
    fun setBalance(balance: Int) {
        binding.generationButton1.isEnabled = balance > 0
        binding.generationButton2.isEnabled = balance > 1
        binding.generationButton3.isEnabled = balance > 2
        binding.balanceText.isEnabled = balance > 0
        binding.createDesignsButton.isEnabled = balance > 0
        if (balance in 1 until generationCount) {
            generationCount = min(generationCount, balance)
        }
    }

    /**
     * Read from the checked toggle button; when neither button 2 nor button 3 is checked, it reads
     * as 1.
     */
    var generationCount: Int
        get() = when (binding.generationGroup.checkedButtonId) {
            R.id.generation_button_2 -> 2
            R.id.generation_button_3 -> 3
            else -> 1
        }
        set(value) {
            // Values are clamped to 1–3 before a button is checked, so 0 selects button 1 and 5
            // selects button 3.
            val coerced = value.coerceIn(1..3)
            binding.generationGroup.check(
                when (coerced) {
                    2 -> R.id.generation_button_2
                    3 -> R.id.generation_button_3
                    else -> R.id.generation_button_1
                }
            )
        }

    /**
     * Reads and writes the prompt field's text directly; nothing is cached.
     */
    var additionalPrompt: String
        get() = binding.additionalPromptField.text.toString()
        set(value) = binding.additionalPromptField.setText(value)

    /**
     * Takes the option lists and the project's space category, and shows the options at the
     * selected indices.
     */
    fun setup(
        spaceCategory: SpaceCategory,
        color: ColorPreferenceListData,
        theme: DesignThemeListData,
        land: LandscapingPreferenceListData,
        space: SpaceTypeListData,
    ) {
        this.spaceCategory = spaceCategory
        colorPreferences = color
        designThemes = theme
        landscapingPreferences = land
        spaceTypes = space
        updateOptionTexts()
    }

    /**
     * Selects the options stored in the settings (an option not in its list keeps the current
     * selection) and takes their count, prompt and mask category.
     */
    fun setup(designSettings: ProjectDesignGeneration) {
        // Uses the space category stored by the other setup to choose between the interior and
        // exterior index sets.
        val isExterior = spaceCategory == SpaceCategory.EXTERIOR
        // Finds the first entry whose keys contain the code, or -1 if there is none. select skips
        // -1, which keeps the current index.
        fun List<Map<String, String>>.indexOfCode(code: String) = indexOfFirst { code in it }
        fun select(index: Int, apply: (Int) -> Unit) {
            if (index >= 0) apply(index)
        }
        with(designSettings) {
            if (isExterior) {
                select(spaceTypes.exterior.indexOfCode(spaceType)) { selectedExtSpaceIndex = it }
                select(designThemes.exterior.indexOfCode(designTheme)) { selectedExtThemeIndex = it }
            } else {
                select(spaceTypes.interior.indexOfCode(spaceType)) { selectedIntSpaceIndex = it }
                select(designThemes.interior.indexOfCode(designTheme)) { selectedIntThemeIndex = it }
            }
            // Colors, patterns and pathways are plain lists matched by equal value.
            select(colorPreferences.colors.indexOf(colorPreferenceColor)) { selectedColorIndex = it }
            select(colorPreferences.patterns.indexOf(colorPreferencePattern)) { selectedPatternIndex = it }
            select(landscapingPreferences.pathways.indexOf(landscapingPreferencePathway)) {
                selectedLandPathwaysIndex = it
            }
            // Plants are matched in the de-duplicated list, the same way updateOptionTexts reads
            // them. For plants [a, b, a, c], c gets index 2, not 3.
            select(landscapingPreferences.plants.distinct().indexOf(landscapingPreferencePlant)) {
                selectedLandPlantsIndex = it
            }
            // The qualified receiver is needed because inside with the bare names resolve to the
            // settings' own properties. These setters clamp the count, fill the prompt field and
            // update landscaping visibility.
            this@StagingPreferenceView.generationCount = generationCount
            this@StagingPreferenceView.additionalPrompt = additionalPrompt
            this@StagingPreferenceView.maskCategory = maskCategory
        }
        // Refreshes the fields only after all indices are set.
        updateOptionTexts()
    }

    /**
     * Writes every field from the current indices. Colors and patterns are title-cased; pathways
     * and plants are shown as stored.
     */
    private fun updateOptionTexts() {
        updateThemeText()
        updateSpaceText()
        updateLandscapeVisibility()
        binding.prefsColor.setText(colorPreferences.colors[selectedColorIndex].toTitleCase())
        binding.prefsPattern.setText(colorPreferences.patterns[selectedPatternIndex].toTitleCase())
        binding.prefsLandscapePathways.setText(landscapingPreferences.pathways[selectedLandPathwaysIndex])
        binding.prefsLandscapePlants.setText(landscapingPreferences.plants.distinct()[selectedLandPlantsIndex])
    }

    fun setOnChangedListener(listener: OnClickListener) {
        onChangedListener = listener
    }

    /**
     * Wraps the listener so that it receives this view, not the button.
     */
    fun setOnCreateDesignsClickListener(listener: OnClickListener) {
        binding.createDesignsButton.setOnClickListener {
            listener.onClick(this)
        }
    }

    init {
        // Inflates the form. Any missing child view throws NullPointerException naming its
        // resource.
        LayoutInflater.from(context).inflate(R.layout.staging_preference, this)
        // Look up the required child views; fail if any is missing
        val generationButton1 = ViewLookup.findView(R.id.generation_button_1, this) as MaterialButton?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.generation_button_1))
        val generationButton2 = ViewLookup.findView(R.id.generation_button_2, this) as MaterialButton?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.generation_button_2))
        val generationButton3 = ViewLookup.findView(R.id.generation_button_3, this) as MaterialButton?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.generation_button_3))
        val balanceText = ViewLookup.findView(R.id.balance_text, this) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.balance_text))
        val generationGroup = ViewLookup.findView(R.id.generation_group, this) as MaterialButtonToggleGroup?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.generation_group))
        val additionalPromptField = ViewLookup.findView(R.id.additional_prompt_field, this) as PlainTextInputField?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.additional_prompt_field))
        val prefsColor = ViewLookup.findView(R.id.prefs_color, this) as DialogInputField?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.prefs_color))
        val themeField = ViewLookup.findView(R.id.prefs_style, this) as DialogInputField?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.prefs_style))
        val createDesignsButton = ViewLookup.findView(R.id.create_designs_button, this) as MaterialButton?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.create_designs_button))
        val prefsLandscapePathways = ViewLookup.findView(R.id.prefs_pathways, this) as DialogInputField?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.prefs_pathways))
        val prefsLandscapePlants = ViewLookup.findView(R.id.prefs_plants, this) as DialogInputField?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.prefs_plants))
        val prefsPattern = ViewLookup.findView(R.id.prefs_pattern, this) as DialogInputField?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.prefs_pattern))
        val spaceField = ViewLookup.findView(R.id.prefs_space, this) as DialogInputField?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.prefs_space))
        binding = StagingPreferenceBinding(
            this,
            generationButton1,
            generationButton2,
            generationButton3,
            balanceText,
            generationGroup,
            additionalPromptField,
            prefsColor,
            themeField,
            createDesignsButton,
            prefsLandscapePathways,
            prefsLandscapePlants,
            prefsPattern,
            spaceField
        )
        // Adjust layout params
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        orientation = VERTICAL
        // Animates changes to this layout's children, such as fields being shown or hidden.
        layoutTransition = LayoutTransition()
        // Each option field gets a StagingPreferenceClickListener holding this view and its own
        // number: 0 space type, 1 theme, 2 pathways, 3 plants, 4 color, 5 pattern.
        binding.spaceField.setOnClickListener(StagingPreferenceClickListener(this, 0))
        binding.themeField.setOnClickListener(StagingPreferenceClickListener(this, 1))
        binding.prefsLandscapePathways.setOnClickListener(StagingPreferenceClickListener(this, 2))
        binding.prefsLandscapePlants.setOnClickListener(StagingPreferenceClickListener(this, 3))
        binding.prefsColor.setOnClickListener(StagingPreferenceClickListener(this, 4))
        binding.prefsPattern.setOnClickListener(StagingPreferenceClickListener(this, 5))
    }
}
