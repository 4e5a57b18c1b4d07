/*
 * Makes a DialogInputField appear to accessibility services as a button that cannot be
 * long-clicked. An accessibility click is also passed to the field's clickListener when the field
 * cannot take typed input, and the base delegate still handles every action.
 */
package app.input

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.google.android.material.textfield.TextInputLayout
import com.cyvalio.virtualstaging.ui.view.input.DialogInputField

internal class DialogAccessibilityDelegate(private val inputField: DialogInputField) :
    TextInputLayout.AccessibilityDelegate(inputField) {

    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.setClassName("android.widget.Button")
        val longClickAction = AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK
        info.removeAction(longClickAction)
        info.isLongClickable = false
    }

    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        if (action == AccessibilityNodeInfo.ACTION_CLICK) {
            inputField.run {
                // Counts the field as non-editable only when its input type is TYPE_NULL and the
                // edit text has no key listener; the base action still runs afterwards and its
                // result is returned.
                if (inputType == InputType.TYPE_NULL && editText?.keyListener == null) {
                    clickListener?.onClick(this)
                }
            }
        }

        return super.performAccessibilityAction(host, action, args)
    }
}
