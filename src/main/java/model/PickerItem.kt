package model

import androidx.annotation.ColorRes
import app.staging.ProjectDetectedObject
import com.cyvalio.virtualstaging.R

/**
 * A detected object of the current project as the object picker shows it: its colour (chip and
 * mask overlay) and whether the user selected it. The other names are the ones the staging screen,
 * the view model and the image generator read.
 */
class PickerItem(
    val detectedObject: ProjectDetectedObject,
    @ColorRes val colorRes: Int,
    var checked: Boolean = false,
) {
    val detected: ProjectDetectedObject get() = detectedObject
    val id: ProjectDetectedObject get() = detectedObject
    val category: ProjectDetectedObject get() = detectedObject

    var isMaskObject: Boolean
        get() = checked
        set(value) {
            checked = value
        }
    val isMaskRequired: Boolean get() = checked
    val isForCategory: Boolean get() = checked

    /** The colour resource its mask layer is drawn in. */
    val order: Int get() = colorRes

    companion object {
        private val colors = intArrayOf(
            R.color.red, R.color.blue, R.color.green, R.color.orange,
            R.color.purple, R.color.turquoise, R.color.pink, R.color.yellow,
        )

        /** A colour per object, so neighbouring objects tell apart. */
        @ColorRes
        fun colorAt(index: Int): Int = colors[index % colors.size]
    }
}

/** Only architectural objects take part in the single choice of the architectural category. */
val ProjectDetectedObject.enabled: Boolean get() = isArchitectural

val ProjectDetectedObject.label: CharSequence get() = name

fun ProjectDetectedObject.appliesTo(maskCategory: MaskCategory): Boolean = isForCategory(maskCategory)
