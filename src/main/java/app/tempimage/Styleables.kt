package app.tempimage

import com.cyvalio.virtualstaging.R

/** Attribute arrays read by index (R.styleable). */
object Styleables {
    /** android:text, maxLines, lines, minLines, singleLine, maxLength, inputType, imeOptions. */
    val textInputField: IntArray get() = R.styleable.BaseTextInputField
}
