/*
 * Shows an integer balance in a text view next to a button, both inflated from the balance layout
 * and held in a BalanceInfoBinding. setBalance formats the number through a string resource and
 * switches the icon and color between a warning state and the normal state. The init block calls
 * setBalance(0), so a new view starts in the warning state. Click listeners set on this view are
 * handed to the inner button, not to the layout.
 */
package com.cyvalio.virtualstaging.ui.view

import binding.BalanceInfoBinding
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.color.MaterialColors
import com.google.android.material.textview.MaterialTextView
import com.cyvalio.virtualstaging.R

class BalanceInfoView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {
    val binding: BalanceInfoBinding
    val defaultTextColor: Int

    init {
        // Inflating into this makes the layout's children direct children of this LinearLayout,
        // which is why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.balance_info, this)

        val button = findViewById<MaterialButton>(R.id.button)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.button))
        val text = findViewById<MaterialTextView>(R.id.text)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.text))
        binding = BalanceInfoBinding(this, button, text, 2)

        // This is read before setBalance runs, so it holds the layout's own text color and not the
        // error color used for zero.
        defaultTextColor = text.currentTextColor

        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        orientation = VERTICAL

        setBalance(0)
    }

    fun setBalance(balance: Int) {
        binding.text.text = context.getString(R.string.counter, balance)

        // An empty balance is shown with a warning icon and the error color
        binding.text.setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (balance == 0) R.drawable.ic_warning else 0,
            0,
            0,
            0
        )

        // For example, setBalance(0) takes the theme's colorError, while setBalance(5) or
        // setBalance(-3) restores defaultTextColor, because only exactly zero counts as empty.
        binding.text.setTextColor(
            if (balance == 0) MaterialColors.getColor(
                this,
                androidx.appcompat.R.attr.colorError
            ) else defaultTextColor
        )
    }

    /**
     * The layout itself never gets this listener, so clicks outside the button do nothing.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        binding.button.setOnClickListener(listener)
    }
}
