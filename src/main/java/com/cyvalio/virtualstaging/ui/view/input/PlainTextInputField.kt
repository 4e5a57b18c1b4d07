package com.cyvalio.virtualstaging.ui.view.input

import android.content.Context
import android.util.AttributeSet
import app.input.BaseTextInputField

/** An editable text field. */
class PlainTextInputField(context: Context, attrs: AttributeSet?) : BaseTextInputField(context, attrs, 0)
