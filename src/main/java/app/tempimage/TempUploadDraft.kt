package app.tempimage

import android.net.Uri

/** An image waiting to be uploaded (TempImageViewModel.pendingUploads). */
data class TempUploadDraft(val uri: Uri)
