/*
 * Turns the shared text field into a tap target: the init block disables typing and routes touch
 * and accessibility to helper classes, and setOnClickListener keeps the listener in clickListener.
 */
package com.cyvalio.virtualstaging.ui.view.input

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.GestureDetector
import app.input.BaseTextInputField
import app.input.DialogAccessibilityDelegate
import app.input.DialogTouchListener
import ui.viewer.ViewGestureListener

/**
 * A read-only field that opens a dialog: a tap on it (or an accessibility click) goes to the
 * listener set with setOnClickListener instead of starting to edit.
 */
class DialogInputField(context: Context, attrs: AttributeSet?) : BaseTextInputField(context, attrs, 0) {

    val gestureDetector = GestureDetector(context, ViewGestureListener(1, this))

    var clickListener: OnClickListener? = null

    init {
        // No input type and no key listener keep the keyboard from editing the text.
        inputType = InputType.TYPE_NULL
        editText?.keyListener = null
        editText?.setOnTouchListener(DialogTouchListener(this))
        setTextInputAccessibilityDelegate(DialogAccessibilityDelegate(this))
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // super is not called, so View itself never holds this listener; it lives only in
        // clickListener.
        clickListener = l
    }
}
