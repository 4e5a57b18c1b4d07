package app.codec

/** Glide's model cache (the loaders' cache of built models). */
typealias TimedCache = com.bumptech.glide.load.model.ModelCache<Any?, Any?>
