package ui.viewer

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.loaders.AppLoader

class DialogShowListener(
    private val scope: CoroutineScope,
    private val dialog: AlertDialog,
    private val stepView: StepProgressView,
) : DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface) {
        val button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        // Stays disabled until staging returns, whether it succeeds or fails.
        button.isEnabled = false

        scope.launch {
            // Each progress callback marks one more step successful. A final success marks one
            // more step; a failure marks the running step failed and appends the message.
            val result = AppLoader(stepView.context, 2, false).stageFile {
                stepView.setCurrentStepSuccessful(true)
            }

            if (result.isSuccess) stepView.setCurrentStepSuccessful(true)

            result.exceptionOrNull()?.also { t ->
                stepView.setCurrentStepSuccessful(false)
                stepView.setMessage(t.message ?: "Unknown error")
            }

            button.isEnabled = true

        }

    }

}
