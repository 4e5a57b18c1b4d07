package app.memory

/** Glide's array pool. */
typealias ArrayPool = com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
