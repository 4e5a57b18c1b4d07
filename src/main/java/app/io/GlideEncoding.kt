package app.io

/** Glide's encoder, which writes a resource to a file. */
typealias Encoder<T> = com.bumptech.glide.load.Encoder<T>

/** Glide's load options. */
typealias Options = com.bumptech.glide.load.Options
