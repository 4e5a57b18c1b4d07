/*
 * A TextInputLayout base that creates its own TextInputEditText child and exposes the child's
 * text, input type, IME options and line settings as properties of the layout. The init block sets
 * default layout params, a clear-text end icon and no error icon, adds the edit text, and then
 * applies the android: attributes from the BaseTextInputField styleable through the same setters.
 * Every accessor goes through the nullable editText, so before the child is attached setters do
 * nothing and getters return fallback values.
 */
package app.input

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.StringRes
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.cyvalio.virtualstaging.R

abstract class BaseTextInputField(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : TextInputLayout(context, attrs, com.google.android.material.R.attr.textInputStyle) {

    /**
     * Returns 0 when there is no edit text, and the setter then has no effect.
     */
    var inputType: Int
        get() = editText?.inputType ?: 0
        set(value) {
            editText?.inputType = value
        }

    var imeOptions: Int
        get() = editText?.imeOptions ?: 0
        set(value) {
            editText?.imeOptions = value
        }

    /**
     * minLines and maxLines fall back to 1 when there is no edit text.
     */
    var minLines: Int
        get() = editText?.minLines ?: 1
        set(value) {
            editText?.minLines = value
        }

    var maxLines: Int
        get() = editText?.maxLines ?: 1
        set(value) {
            editText?.maxLines = value
        }

    var text: CharSequence?
        get() = editText?.text
        /**
         * The JVM name keeps this setter from clashing with the setText(CharSequence?) method
         * below, which has the same signature.
         */
        @JvmName("assignText")
        set(value) = setText(value)

    init {
        // Fills the parent's width and wraps the content height unless a parent later gives the
        // view its own layout params.
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        endIconMode = END_ICON_CLEAR_TEXT
        errorIconDrawable = null

        val editText = TextInputEditText(context).apply {
            gravity = Gravity.TOP
            // Only the left padding is replaced with spacing_smaller; the other sides keep the
            // edit text's own padding.
            setPadding(
                resources.getDimensionPixelSize(R.dimen.spacing_smaller),
                paddingTop,
                paddingEnd,
                paddingBottom
            )
        }
        // TextInputLayout takes an EditText added here as its editText, so this must run before
        // the attributes are applied or all those setters would do nothing.
        addView(editText)

        context.obtainStyledAttributes(attrs, R.styleable.BaseTextInputField, defStyleAttr, 0)
            .also {
                setText(it.getText(R.styleable.BaseTextInputField_android_text))
                // Passing the current inputType as the default keeps the edit text's own type when
                // the attribute is missing.
                inputType = it.getInt(R.styleable.BaseTextInputField_android_inputType, inputType)
                val maxLength = it.getInt(R.styleable.BaseTextInputField_android_maxLength, 0)
                // A maxLength of 0 or less installs no length filter.
                if (maxLength > 0) {
                    setMaxLength(maxLength)
                }
                // The hasValue checks leave the edit text's defaults in place when an attribute is
                // absent.
                if (it.hasValue(R.styleable.BaseTextInputField_android_minLines)) {
                    minLines = it.getInt(R.styleable.BaseTextInputField_android_minLines, 1)
                }
                if (it.hasValue(R.styleable.BaseTextInputField_android_maxLines)) {
                    maxLines = it.getInt(R.styleable.BaseTextInputField_android_maxLines, 1)
                }
                if (it.hasValue(R.styleable.BaseTextInputField_android_lines)) {
                    // Runs after minLines and maxLines, and setLines sets both, so an
                    // android:lines value overrides them.
                    setLines(it.getInt(R.styleable.BaseTextInputField_android_lines, 1))
                }
                if (it.hasValue(R.styleable.BaseTextInputField_android_imeOptions)) {
                    imeOptions = it.getInt(R.styleable.BaseTextInputField_android_imeOptions, 0)
                }
                if (it.hasValue(R.styleable.BaseTextInputField_android_singleLine)) {
                    // Applied last, so singleLine can override the line settings above.
                    setSingleLine(it.getBoolean(R.styleable.BaseTextInputField_android_singleLine, false))
                }
            }
            .recycle()
    }

    fun setText(@StringRes resId: Int) {
        editText?.setText(resId)
    }

    fun setText(text: CharSequence?) {
        editText?.setText(text)
    }

    fun setTextSelectable(selectable: Boolean) {
        editText?.setTextIsSelectable(selectable)
    }

    fun setSingleLine(singleLine: Boolean) {
        editText?.setSingleLine(singleLine)
    }

    fun setLines(lines: Int) {
        editText?.setLines(lines)
    }

    fun setMaxLength(maxLength: Int) {
        // Replaces any filters already on the edit text with this single length filter.
        editText?.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength)))
    }
}
