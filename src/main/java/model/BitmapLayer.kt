package model

import android.graphics.Bitmap

/** One layer of a layered image: its bitmap and a value to draw it with (a colour or a Paint). */
data class BitmapLayer<T>(val bitmap: Bitmap, val value: T)
