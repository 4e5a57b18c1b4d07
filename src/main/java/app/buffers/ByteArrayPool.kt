package app.buffers

/** Glide's LRU array pool, the pool that StreamProcessor's type 12 encodes through. */
typealias ByteArrayPool = com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
