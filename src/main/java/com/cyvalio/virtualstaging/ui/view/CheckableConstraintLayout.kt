/*
 * A ConstraintLayout that implements Checkable and exposes its checked flag as the platform's
 * state_checked drawable state, so backgrounds and selectors can react to it. Each click flips the
 * flag before the normal click handling runs.
 */
package com.cyvalio.virtualstaging.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout

class CheckableConstraintLayout(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0), Checkable {

    companion object {
        val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    }

    @JvmField
    var checked = false

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved for the checked state
        val state = super.onCreateDrawableState(extraSpace + 1)

        // This merge writes into the slot reserved above; without that slot the state array could
        // be too small for it.
        if (checked) {
            View.mergeDrawableStates(state, CHECKED_STATE_SET)
        }

        return state
    }

    override fun isChecked(): Boolean {
        return checked
    }

    /**
     * The toggle happens first, so click listeners already see the new checked value.
     */
    override fun performClick(): Boolean {
        toggle()

        return super.performClick()
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked

        refreshDrawableState()
    }

    override fun toggle() {
        setChecked(!checked)

        refreshDrawableState()
    }
}
