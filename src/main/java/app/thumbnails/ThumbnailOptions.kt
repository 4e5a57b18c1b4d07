package app.thumbnails

// The decode options a thumbnail is read with.
typealias ThumbnailOptions = android.graphics.BitmapFactory.Options
