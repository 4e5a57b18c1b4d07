/*
 * Compound view that inflates the error_panel layout into itself as a vertical, full-width panel
 * holding a title TextView and a subtitle TextView. It wraps both views in a BalanceInfoBinding
 * and exposes their texts as the text and subtitle properties. The starting texts come from the
 * ErrorPanelView styleable attributes. Both properties read and write through binding, so they
 * work only after init has assigned it.
 */
package com.cyvalio.playx.ui.view

import com.cyvalio.playx.R
import binding.BalanceInfoBinding
import views.ViewLookup

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

class ErrorPanelView(
    context: Context,
    attributeSet: AttributeSet?
) : LinearLayout(context, attributeSet) {
    @JvmField
    val binding: BalanceInfoBinding
    var text : CharSequence?
        get() = (binding.textView as TextView).text
        set(value) {
            (binding.textView as TextView).text = value
        }
    var subtitle : CharSequence?
        get() = binding.subtitleView.text
        set(value) {
            binding.subtitleView.text = value
        }

    init {
        inflate(context, R.layout.error_panel, this)
        // Both child views are required; a missing one is reported by its resource name
        val subtitleView = ViewLookup.findView(R.id.error_panel_subtitle, this) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.error_panel_subtitle)
            )
        val textView = ViewLookup.findView(R.id.error_panel_title, this) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.error_panel_title)
            )
        // Assigned before the text and subtitle setters below run, because both setters go through
        // binding.
        binding = BalanceInfoBinding(this, subtitleView, textView, 0)
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        orientation = VERTICAL
        val attrs =
            context.obtainStyledAttributes(attributeSet, R.styleable.ErrorPanelView, 0, 0)
        // getText returns null for an attribute that is absent from the XML, which leaves that
        // line empty.
        text = attrs.getText(R.styleable.ErrorPanelView_android_text)
        subtitle = attrs.getText(R.styleable.ErrorPanelView_subtitle)
        // Called only after both reads, because the TypedArray must not be used once it is
        // recycled.
        attrs.recycle()
    }
}
