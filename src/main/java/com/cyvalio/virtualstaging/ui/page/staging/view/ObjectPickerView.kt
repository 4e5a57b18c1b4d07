/*
 * Lets the user pick detected objects as chips, one for each picker item that matches the current
 * mask category, with a button toggle group for switching category on interior spaces.
 * setCategories stores the caller's items and space category, then assigns maskCategory, whose
 * setter rebuilds every chip. Chip and toggle listeners write back into the items' checked flags
 * or into maskCategory, then report through the single changed listener, which receives this view.
 * The selection therefore lives in the PickerItem objects, and the caller reads it from the list
 * it passed in.
 */
package com.cyvalio.virtualstaging.ui.page.staging.view

import android.animation.LayoutTransition
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.isVisible
import app.ui.binding.CheckableItemBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.cyvalio.virtualstaging.R
import common.MaskCategory
import model.PickerItem
import common.SpaceCategory
import views.ViewLookup

class ObjectPickerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {

    private val binding: CheckableItemBinding

    /**
     * Single callback for every change, whether it comes from a chip or from the toggle group.
     */
    private var onChangedListener: OnClickListener? = null
    /**
     * The maskCategory setter reads this, so it must be assigned before maskCategory.
     */
    private var spaceCategory: SpaceCategory = SpaceCategory.EXTERIOR
    /**
     * Every assignment, even of the same value, clears and rebuilds all chips. Only setCategories
     * and the toggle listener can assign it.
     */
    var maskCategory: MaskCategory = MaskCategory.ARCHITECTURAL
        private set(value) {
            field = value
            binding.actionView.isVisible = spaceCategory == SpaceCategory.INTERIOR
            binding.badgeView.isVisible = spaceCategory == SpaceCategory.EXTERIOR
            // Adjust contents and checked state of ChipGroup
            (binding.leftView as ChipGroup).apply {
                removeAllViews()
                val singleSelection =
                    maskCategory == MaskCategory.ARCHITECTURAL
                isSingleSelection = singleSelection
                // In single-selection mode one item must be checked. If no architectural item is
                // checked, the first architectural one is marked checked in the shared items list. With
                // no architectural items nothing changes. The search covers all architectural items, not only
                // those shown for this category.
                if (singleSelection) {
                    val candidates = items.filter { it.detectedObject.isArchitectural }
                    if (candidates.isNotEmpty() && candidates.none { it.checked }) {
                        candidates[0].checked = true
                    }
                }
                val inflater = LayoutInflater.from(this@ObjectPickerView.context)
                // Pairs the unchecked state (the negated attribute) with the checked state, in the
                // same order as the two colors in each list below.
                val checkStates = arrayOf(
                    intArrayOf(-android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_checked)
                )
                // The tag keeps the item's index in the full list, not the chip's position. For
                // example, if only items 1 and 3 of a five-item list pass isForCategory, their
                // chips get tags 1 and 3.
                items.forEachIndexed { i, item ->
                    if (item.detectedObject.isForCategory(maskCategory)) {
                        val chip = inflater.inflate(
                            R.layout.object_picker_chip,
                            this,
                            false
                        ) as Chip
                        chip.tag = i
                        val colorOn = ContextCompat.getColor(this@ObjectPickerView.context, item.colorRes)
                        // Unchecked chips get a faint gray stroke and a clear fill. Checked chips
                        // use the item's color at alpha 160 of 255 for the stroke and 40 for the
                        // fill.
                        chip.chipStrokeColor =
                            ColorStateList(
                                checkStates,
                                intArrayOf(
                                    ColorUtils.setAlphaComponent(Color.GRAY, 60),
                                    ColorUtils.setAlphaComponent(colorOn, 160)
                                )
                            )
                        chip.chipBackgroundColor =
                            ColorStateList(
                                checkStates,
                                intArrayOf(
                                    Color.TRANSPARENT,
                                    ColorUtils.setAlphaComponent(colorOn, 40)
                                )
                            )
                        chip.text = item.detectedObject.name
                        // The checked state is set before the listener is attached, so building
                        // chips neither writes back to items nor fires the changed listener.
                        chip.isChecked = item.checked
                        chip.setOnCheckedChangeListener(chipListener)
                        addView(chip)
                    }
                }
            }
        }

    private var items: List<PickerItem> = emptyList()

    /**
     * Only the newly checked button counts; the unchecked event of the previous button is ignored.
     * Any other id throws IllegalArgumentException.
     */
    private val toggleListener = MaterialButtonToggleGroup.OnButtonCheckedListener { _, checkedId, isChecked ->
        if (isChecked) {
            maskCategory = when (checkedId) {
                R.id.btn_architecture -> MaskCategory.ARCHITECTURAL
                R.id.btn_furnishings -> MaskCategory.FURNISHING
                R.id.btn_landscaping -> MaskCategory.LANDSCAPING
                else -> throw IllegalArgumentException()
            }
            onChangedListener?.onClick(this)
        }
    }

    /**
     * Finds the PickerItem through the chip's tag and stores the new state in it, so the caller's
     * list reflects the selection.
     */
    private val chipListener = CompoundButton.OnCheckedChangeListener { cb, isChecked ->
        items[cb.tag as Int].checked = isChecked
        onChangedListener?.onClick(this)
    }

    init {
        // The architecture button is looked up only to require it. Any missing view throws
        // NullPointerException naming its resource.
        LayoutInflater.from(context).inflate(R.layout.object_picker, this)
        // Look up the required child views; fail if any is missing
        ViewLookup.findView(R.id.btn_architecture, this) as MaterialButton?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.btn_architecture))
        val chipGroup = ViewLookup.findView(R.id.content, this) as ChipGroup?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.content))
        val furnishButton = ViewLookup.findView(R.id.btn_furnishings, this) as MaterialButton?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.btn_furnishings))
        val landButton = ViewLookup.findView(R.id.btn_landscaping, this) as MaterialButton?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.btn_landscaping))
        val toggleGroup = ViewLookup.findView(R.id.btn_group, this) as MaterialButtonToggleGroup?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.btn_group))
        binding = CheckableItemBinding(this, chipGroup, furnishButton, landButton, toggleGroup, 3)
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        orientation = VERTICAL
        // Animates chips being added or removed and child views being shown or hidden.
        layoutTransition = LayoutTransition()
    }

    /**
     * The list is kept by reference, not copied, so chip changes are seen through the caller's
     * list.
     */
    fun setCategories(
        spaceCategory: SpaceCategory,
        maskCategory: MaskCategory,
        items: List<PickerItem>
    ) {
        this.items = items
        this.spaceCategory = spaceCategory
        this.maskCategory = maskCategory
        (binding.contentView as MaterialButtonToggleGroup).apply {
            isVisible = spaceCategory == SpaceCategory.INTERIOR
            // The listener is detached while the button is checked in code, so this check neither
            // rebuilds the chips a second time nor fires the changed listener.
            removeOnButtonCheckedListener(toggleListener)
            check(
                when (maskCategory) {
                    MaskCategory.ARCHITECTURAL -> R.id.btn_architecture
                    MaskCategory.FURNISHING -> R.id.btn_furnishings
                    MaskCategory.LANDSCAPING -> R.id.btn_landscaping
                }
            )
            addOnButtonCheckedListener(toggleListener)
        }
    }

    fun setOnChangedListener(listener: OnClickListener?) {
        onChangedListener = listener
    }
}
