/*
 * Lays out a vertical checklist of step labels above an indeterminate progress bar, and moves a
 * cursor through the steps as each one succeeds or fails. setItems builds the rows and must be
 * called first. setCurrentStepSuccessful then marks the step at currentStep and enables the next
 * one, while setMessage adds text lines below the bar. Once the cursor passes the last step,
 * through success or failure, the bar turns invisible.
 */
package ui.viewer

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.cyvalio.virtualstaging.R

class StepProgressView(context: Context) : LinearLayout(context, null, 0) {

    private val stepViews = mutableListOf<TextView>()

    val progressIndicator: LinearProgressIndicator = LinearProgressIndicator(context).apply {
        layoutParams = MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT)
            .apply { topMargin = resources.getDimensionPixelSize(R.dimen.gap2) }

        isIndeterminate = true
    }

    /**
     * Index of the step that the next setCurrentStepSuccessful call will mark. It equals
     * stepViews.size once every step is done or after a failure.
     */
    private var currentStep = 0

    init {
        layoutParams = MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT)
        orientation = VERTICAL

        // Layout-editor preview: marks two steps successful and one failed, shows the bar again
        // and adds a sample message.
        if (isInEditMode) {
            val items = context.resources.getStringArray(R.array.loading_steps_dml)
            setItems(items.toList())
            setCurrentStepSuccessful(true)
            setCurrentStepSuccessful(true)
            setCurrentStepSuccessful(false)
            progressIndicator.visibility = VISIBLE
            setMessage("preview mode")
        }
    }

    fun setItems(list: List<CharSequence>) {
        stepViews.clear()
        // Removes old rows, messages and the bar together. The bar is added back last, so it sits
        // below the new steps.
        removeAllViews()
        currentStep = 0

        list.forEach { item ->
            stepViews.add(TextView(context).apply {
                layoutParams = MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT)
                gravity = Gravity.CENTER_VERTICAL
                isEnabled = false
                compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.gap)
                setPadding(
                    0,
                    resources.getDimensionPixelSize(R.dimen.gap5),
                    0,
                    resources.getDimensionPixelSize(R.dimen.gap5)
                )
                text = item
                setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.loading_step_pending, 0, 0, 0)
            }.also { addView(it) })
        }

        // The list must be non-empty, because this reads the first row. The other rows stay
        // disabled until they are reached.
        stepViews[0].isEnabled = true

        progressIndicator.visibility = VISIBLE

        addView(progressIndicator)
    }

    fun setMessage(message: String) {
        addView(TextView(context).apply {
            layoutParams = MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT)
            gravity = Gravity.CENTER_VERTICAL
            text = context.getString(R.string.interpolated_param, message)
            with(layoutParams as MarginLayoutParams) {
                topMargin = resources.getDimensionPixelSize(R.dimen.gap2)
            }
            compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.gap)
            setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.loading_step_message, 0, 0, 0)
        })
    }

    fun setCurrentStepSuccessful(success: Boolean) {
        // Calls made after the last step, or after a failure, are ignored.
        if (currentStep >= stepViews.size) return

        val current = stepViews[currentStep]

        current.setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (success) R.drawable.loading_step_success else R.drawable.loading_step_failure,
            0,
            0,
            0
        )

        // The unbraced if below controls the whole if/else. On success it enables the next row
        // only if one exists; on failure it always runs.
        currentStep++

        if (currentStep < stepViews.size || !success)
            if (success)
                stepViews[currentStep].isEnabled = true
            else {
                // Failing step 0 of 3 wraps row 0 in the failed text, rewrites rows 1 and 2, and
                // sets currentStep to 3, which hides the bar.
                current.text = context.getString(R.string.loading_step_failed_parameterized, current.text)

                for (i in currentStep until stepViews.size)
                    stepViews[i].text = context.getString(
                        R.string.loading_step_before_failure_parameterized,
                        stepViews[i].text
                    )

                currentStep = stepViews.size
            }


        if (currentStep == stepViews.size) progressIndicator.visibility = INVISIBLE
    }

}
