package app.tempimage

import java.io.File

/** An image file of the staging folder (TempFileCacheDao.getSentImages). */
data class TempItem(val file: File)
