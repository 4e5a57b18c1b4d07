package F1

// The obfuscated name AppLoader implements, joined to the real Glide type.
typealias j = com.bumptech.glide.util.GlideSuppliers.GlideSupplier<Any?>
