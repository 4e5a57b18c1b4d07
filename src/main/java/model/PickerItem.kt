/*
 * Pairs a detected object with a display colour and a mutable checked flag.
 */
package model

import androidx.annotation.ColorRes
import app.staging.ProjectDetectedObject
import com.cyvalio.virtualstaging.R

/**
 * A detected object of the current project as the object picker shows it: its colour (chip and
 * mask overlay) and whether the user selected it.
 */
class PickerItem(
    val detectedObject: ProjectDetectedObject,
    @ColorRes val colorRes: Int,
    var checked: Boolean = false,
) {
    companion object {
        /**
         * Eight colours used in turn: colorAt(8) gives red again and colorAt(9) blue; index must
         * not be negative, since % keeps the sign.
         */
        private val colors = intArrayOf(
            R.color.red, R.color.blue, R.color.green, R.color.orange,
            R.color.purple, R.color.turquoise, R.color.pink, R.color.yellow,
        )

        /** A colour per object, so neighbouring objects tell apart. */
        @ColorRes
        fun colorAt(index: Int): Int = colors[index % colors.size]
    }
}
